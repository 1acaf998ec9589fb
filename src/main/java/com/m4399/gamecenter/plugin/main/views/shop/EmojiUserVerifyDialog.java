/*
 * Shows a fixed explanatory message about permission to use custom emoji in a title-less dialog.
 * The text comes from a string resource and is rendered as HTML inside a custom layout.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.gamecenter.plugin.main.R;

/**
 * 自定义emoji使用权限说明弹出框
 */
public class EmojiUserVerifyDialog extends MessageDialog {

    private TextView titleView;

    /**
     * 自定义emoji使用权限说明确认弹出框
     */
    public EmojiUserVerifyDialog(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.m4399_view_dialog_emoji_user_verify, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title_info);
        // Html.fromHtml turns the resource's markup into styled text, so the string can carry
        // formatting tags.
        titleView.setText(Html.fromHtml(getContext().getString(R.string.emoji_detail_user_dialog_message)));
        setContentWithoutTitle(contentView);
    }
}
