/*
 * An EmptyView backed by the make-money empty layout. setEmptyView fills the logo, the message,
 * both bottom tip texts and the earn button in one call, finding each view by id in that layout.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.widget.EmptyView;

public class CustomView extends EmptyView {

    public CustomView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_view_makemoney_empty;
    }

    /**
     * Every int argument is a resource id. showBtn false makes the button INVISIBLE, so it keeps
     * its space rather than being GONE, and the listener is attached whether the button is shown
     * or not.
     */
    protected void setEmptyView(int icon, int titleRes, boolean showBtn, int bottomRes, int bottomTitleRes, View.OnClickListener onClickListener) {
        ImageView imageView = (ImageView) findViewById(R.id.iv_logo);
        imageView.setImageResource(icon);

        TextView textView = (TextView) findViewById(R.id.tv_message);
        textView.setText(titleRes);

        TextView bottomTitleTv = (TextView) findViewById(R.id.tv_bottom_tip_title);
        bottomTitleTv.setText(bottomTitleRes);

        TextView textViewBottom = (TextView) findViewById(R.id.tv_bottom_tip);
        textViewBottom.setText(bottomRes);

        View earnButton = findViewById(R.id.btn_earn_hebi);
        earnButton.setVisibility(showBtn ? VISIBLE : INVISIBLE);
        earnButton.setOnClickListener(onClickListener);
    }
}
