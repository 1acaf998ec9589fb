/*
 * Shows a dialog asking the user to install Google Play or the Google suite, with a button that
 * opens the install-assist tools page. The constructor inflates the content and caches the title
 * and text views. setIsNeedGPlaySuite then fills in the texts and records which variant is wanted.
 * The button reads that flag when pressed, to tell the tools page what to install.
 */
package com.m4399.gamecenter.plugin.main.controllers.download;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

/**
 * @brief 提示安装 Google Play 的对话框
 */

public class GooglePlayAlertDialog extends MessageDialog {

    private TextView titleView;
    private TextView contentView;
    /**
     * Read at click time, so the last value passed to setIsNeedGPlaySuite decides the type that is
     * sent.
     */
    private boolean needGPlaySuite;

    public GooglePlayAlertDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The temporary LinearLayout only supplies layout parameters during inflation; the view is
        // not attached to it.
        final View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.m4399_view_dialog_google_play_alert,
                new LinearLayout(getContext()),
                false);
        setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        setContentWithoutTitle(contentView);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        this.contentView = (TextView) contentView.findViewById(R.id.tv_text);
        contentView.findViewById(R.id.rl_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengEventUtils.onEvent("ad_game_details_tool_dialog", "跳转下载工具页");
                Bundle bundle = new Bundle();
                // Type 2 asks for the suite, and type 1 asks for Google Play alone.
                bundle.putInt("intent.extra.need.googley.play.type", needGPlaySuite ? 2 : 1);
                RouteManager.getInstance().openInstallAssistTools(getContext(), bundle);
                // Closes the dialog after navigating, if it is still showing.
                if (GooglePlayAlertDialog.this.isShowing()) {
                    GooglePlayAlertDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Must be called after construction for the title and text to be filled. Both variants use the
     * same format strings and differ only in the suite or Play name inserted.
     */
    public void setIsNeedGPlaySuite(boolean isNeedGpSuite) {
        this.needGPlaySuite = isNeedGpSuite;
        if (needGPlaySuite) {
            titleView.setText(getContext().getString(R.string.dialog_install_google_play_message, getContext().getString(R.string.google_suite)));
            contentView.setText(getContext().getString(R.string.dialog_download_google_play, getContext().getString(R.string.google_suite)));
        } else {
            titleView.setText(getContext().getString(R.string.dialog_install_google_play_message, getContext().getString(R.string.google_play)));
            contentView.setText(getContext().getString(R.string.dialog_download_google_play, getContext().getString(R.string.google_play)));
        }
    }

}
