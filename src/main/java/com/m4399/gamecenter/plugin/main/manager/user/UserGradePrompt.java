/*
 * Shows a long, vertically centred toast with a custom layout that displays the new user grade,
 * two seconds after the call.
 */
package com.m4399.gamecenter.plugin.main.manager.user;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.m4399.framework.BaseApplication;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;

public class UserGradePrompt {
    public static void showGradeUpgradeWindow(final int grade) {
        // A Handler created without a Looper binds to the calling thread's Looper, so the caller
        // must run on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(BaseApplication.getApplication());
                View view = LayoutInflater.from(PluginApplication.getApplication()).inflate(R.layout.m4399_view_user_upgrade_prompt, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_grade);
                // "" + grade turns the int into text, so setText(CharSequence) is used instead of
                // setText(int), which would treat grade as a string resource id.
                textView.setText("" + grade);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                // The toast shows the inflated custom view instead of default text.
                toast.setView(view);
                toast.show();
            }
        }, 2 * 1000);
    }
}
