/*
 * Toast-like message shown as its own overlay window, so it appears outside the app's activity
 * windows. show() builds a rounded, semi-transparent text view on the main thread, adds it to the
 * window manager near the bottom of the screen and removes it after DURATION. If the window cannot
 * be added, nothing is shown.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 悬浮窗形式的提示，在系统通知被关闭时也能显示；需要悬浮窗权限
 */
public class MyToast {
    /**
     * Display time in milliseconds before the window is removed.
     */
    private static final long DURATION = 2000;

    private Context context;
    private CharSequence text;

    private MyToast(Context context, CharSequence text) {
        // The application context is kept, so a toast does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.text = text;
    }

    public static MyToast makeText(Context context, CharSequence text) {
        return new MyToast(context, text);
    }

    public static MyToast makeText(Context context, int textId) {
        return new MyToast(context, context.getString(textId));
    }

    /**
     * Adds the text window on the main thread and removes it DURATION ms later.
     */
    public void show() {
        // Posting to the main looper lets show() be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                final TextView view = new TextView(context);
                float density = context.getResources().getDisplayMetrics().density;
                GradientDrawable background = new GradientDrawable();
                background.setColor(0xCC000000);
                background.setCornerRadius(4 * density);
                view.setBackgroundDrawable(background);
                view.setTextColor(Color.WHITE);
                view.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
                view.setText(text);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // With bottom gravity, y lifts the message 64 dp above the bottom edge.
                params.y = (int) (64 * density);
                try {
                    windowManager.addView(view, params);
                } catch (RuntimeException e) {
                    return;
                }
                // Posting through the view runs the removal on the main thread.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windowManager.removeView(view);
                    }
                }, DURATION);
            }
        });
    }
}
