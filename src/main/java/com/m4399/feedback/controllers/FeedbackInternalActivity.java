/*
 * Hosts the feedback screen. It applies the optional FeedbackManager theme before inflation, then
 * has FeedbackManager place the feedback fragment in its container. The savedInstanceState check
 * skips this on re-creation, when the fragment manager restores the existing fragment.
 */
package com.m4399.feedback.controllers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.m4399.feedback.R;

/**
 * 反馈Activity
 *
 */
public final class FeedbackInternalActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (FeedbackManager.getInstance().getTheme() != null) {
            setTheme(FeedbackManager.getInstance().getTheme());
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_feedback);
        if (savedInstanceState == null) {
            FeedbackManager.getInstance().openFeedback(getSupportFragmentManager(),
                    R.id.feedback_fragment_container, true);
        }
    }
}
