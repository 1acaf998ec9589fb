/*
 * Fills one message row from a MessageNotifyModel. initView finds the name, content and date texts
 * and the unread dot after the base holder's own setup. bindView chooses family or user fields by
 * message type and prefers the common-template text over the detail content. It also shows the
 * date as a time relative to now and shows the dot only for unread messages.
 */
package com.m4399.gamecenter.plugin.main.viewholder.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.message.MessageType;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyModel;

/**
 * Message row: avatar, name, content, time and an unread dot. Family messages show the family's
 * logo and name; other messages the sender with any remark name.
 */
public class MessageNotifyHolder extends BaseMessageViewHolder {
    private TextView nameView;
    private TextView contentView;
    private TextView dateView;
    private View redDot;

    public MessageNotifyHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // The base holder's initView runs first, so its own view setup is kept before this class
        // looks up its fields.
        super.initView();
        nameView = (TextView) findViewById(R.id.tv_message_username);
        contentView = (TextView) findViewById(R.id.tv_message_content);
        dateView = (TextView) findViewById(R.id.tv_message_date);
        redDot = findViewById(R.id.tv_message_red);
    }

    @Override
    public void bindView(MessageNotifyModel model) {
        // The type code is mapped through MessageType.codeOf. Every type other than FAMILY_MSG
        // takes the user branch.
        if (MessageType.codeOf(model.getMessageType()) == MessageType.FAMILY_MSG) {
            // A null icon is passed to setIcon as an empty string rather than as null.
            setIcon(model.getFamilyIcon() == null ? "" : model.getFamilyIcon());
            nameView.setText(model.getFamilyName());
        } else {
            setIcon(model.getUserIcon() == null ? "" : model.getUserIcon());
            // The shown name comes from RemarkManager, which is given both the user id and the
            // user name.
            nameView.setText(RemarkManager.getRemark(model.getUserId(), model.getUserName()));
        }
        // Common-template messages carry their text there; others in the detail content.
        contentView.setText(!TextUtils.isEmpty(model.getCommonContent()) ? model.getCommonContent() : model.getContent());
        // The stored date is first converted with converDatetime, then shown as its difference to
        // the current time.
        dateView.setText(DateUtils.getTimeDifferenceToNow(DateUtils.converDatetime(model.getDate())));
        // Read messages hide the dot with GONE; unread ones show it.
        redDot.setVisibility(model.isRead() ? View.GONE : View.VISIBLE);
    }
}
