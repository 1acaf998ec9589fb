/*
 * Hosts CommentWriteFragment in a container layout and passes the launch intent's extras straight
 * to it.
 */
package com.m4399.gamecenter.plugin.main.controllers.comment;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 文本评论编辑
 */
public class CommentWriteActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new CommentWriteFragment(), getIntent().getExtras());
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Resize mode is set before super.onCreate; the fragment's initView later replaces it with
        // pan mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState, persistentState);
    }
}
