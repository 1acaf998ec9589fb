/*
 * Popup bar that shows a request error message in a full-width, padded, red-tinted text view. A
 * tap dismisses it and, when the stored error code is 0, also opens network settings through
 * SystemIntentHelper. The message and code are set separately; the code starts at 0.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.framework.helpers.SystemIntentHelper;

/**
 * 页面顶部的请求失败提示条。点击关闭；无网络（错误码 0）时点击还会打开网络设置
 */
public class RequestErrorBar extends PopupWindow {
    private TextView messageView;
    private int errorCode;

    public RequestErrorBar(final Context context) {
        super(context);
        messageView = new TextView(context);
        // 10 dp converted to pixels for the padding on every side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        // Translucent red background; the popup's own background is made transparent below.
        messageView.setBackgroundColor(0xE6FF6B6B);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (errorCode == 0) {
                    context.startActivity(SystemIntentHelper.createNetworkSetting());
                }
            }
        });
        setContentView(messageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
