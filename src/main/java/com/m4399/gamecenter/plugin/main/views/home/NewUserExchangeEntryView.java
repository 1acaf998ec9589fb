/*
 * Inflates a home-recommend layout into this RelativeLayout and turns taps into one of two
 * listener callbacks. A tap on the close icon reports close, and a tap anywhere else on the layout
 * reports a view click. Taps that arrive before a listener is set are ignored.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.m4399.gamecenter.plugin.main.R;

/**
 * 新用户兑换入口
 */

public class NewUserExchangeEntryView extends RelativeLayout implements View.OnClickListener {

    private OnExchangeEntryActionListener actionListener;

    public void setActionListener(OnExchangeEntryActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public NewUserExchangeEntryView(Context context) {
        super(context);
        initView();
    }

    public NewUserExchangeEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // inflate with a root attaches to it and returns that root, so the listener below is set
        // on this layout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_home_recommend_new_user_exchange, this);
        view.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            // Any id other than the close icon, including this layout's own, falls to onClickView.
            switch (v.getId()) {
                case R.id.iv_close:
                    actionListener.onClickClose();
                    break;
                default:
                    actionListener.onClickView();
                    break;
            }
        }
    }

    public interface OnExchangeEntryActionListener {
        void onClickClose();

        void onClickView();
    }
}
