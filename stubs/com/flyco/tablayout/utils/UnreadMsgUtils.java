package com.flyco.tablayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

/**
 * Stands in for FlycoTabLayout's UnreadMsgUtils: shows a badge as a 5dp dot (num <= 0), an
 * 18dp circle (1-9), or a pill with the number, "99+" past 99.
 */
public class UnreadMsgUtils {

    public static void show(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        float density = msgView.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        msgView.setVisibility(View.VISIBLE);
        if (num <= 0) {
            msgView.setText("");
            lp.width = (int) (5 * density);
            lp.height = lp.width;
        } else {
            lp.height = (int) (18 * density);
            if (num < 10) {
                lp.width = lp.height;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
            }
            msgView.setText(num < 100 ? String.valueOf(num) : "99+");
        }
        msgView.setLayoutParams(lp);
    }
}
