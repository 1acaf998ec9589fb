package com.m4399.gamecenter.plugin.main.manager.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

/**
 * 系统分享：把标题、内容和链接交给系统的分享选择框。
 * The chooser reports no outcome, so only a failure to open it is posted as a result.
 */
public class SystemShareBehavior extends ShareBehavior {

    protected SystemShareBehavior(ShareType shareType) {
        super(shareType);
    }

    @Override
    public void share(Context context) {
        StringBuilder text = new StringBuilder();
        // The message may contain HTML, and only its plain text is sent, as the QQ and WeChat shares do.
        String message = TextUtils.isEmpty(mShareMessage) ? mShareMessage : Html.fromHtml(mShareMessage).toString();
        for (String part : new String[]{mShareTitle, message, mJumpUrl}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mShareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, mShareTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            onShareError();
        }
    }
}
