/*
 * Shows a floating check-in button in its own window, added through the application's
 * WindowManager at the top-left and sized to its content. show sets the text and an optional left
 * icon, then adds the inflated layout to the window; tapping the button or calling hide removes
 * it. hide relies on the window manager that show stores, and does nothing before the first show
 * because the layout is not yet attached.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.m4399.framework.BaseApplication;
import com.m4399.gamecenter.plugin.main.R;

public class CheckinPopupView extends View{
    private Context context;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private View rootView;
    private TextView checkinButton;

    public CheckinPopupView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.m4399_view_checkin_popupview, null);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type   = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keys stay with the app behind and touches outside
        // the button reach the windows below.
        layoutParams.flags  = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity= Gravity.TOP | Gravity.START;

        layoutParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity= Gravity.TOP | Gravity.START;

        checkinButton = (TextView) rootView.findViewById(R.id.btn_checkin);
        checkinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from removing the window are logged and swallowed.
                try {
                    hide();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void hide() {
        // Only an attached, visible layout is removed, so repeated hides do nothing.
        if(isShown()) {
            windowManager.removeView(rootView);
            rootView.setVisibility(View.GONE);
        }
    }

    public void show(String text) {
        show(text, null);
    }

    public void show(String text, Drawable icon) {
        checkinButton.setText(text);
        // A null icon leaves any drawable from an earlier show in place.
        if(icon != null) {
            checkinButton.setCompoundDrawablesWithIntrinsicBounds(
                    icon, null, null, null);
        }

        windowManager = (WindowManager) BaseApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(rootView, layoutParams);
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isShown() {
        return rootView.isShown();
    }


}
