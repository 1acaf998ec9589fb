/*
 * Renders a notice line that names a user and shows HTML content; tapping the name opens that
 * user's home page. Both bindView and onClick get the shown name from RemarkManager.getRemark with
 * the user's ptuid and name, and the whole model is kept as the name view's tag for onClick. This
 * bindView does not call the parent's bindView, and setMsgStatus does nothing.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.support.utils.TextViewUtils;

/**
 * 聊天通知消息cell
 * 
 */

public class ChatTipViewHolder extends ChatCellViewHolder implements View.OnClickListener {

    private TextView tipNameText;//点击进入人员空间
    private TextView tipContentText;//消息内容

    public ChatTipViewHolder(Context context, View convertView) {
        super(context, convertView);
    }


    @Override
    protected void initView() {
        super.initView();
        tipNameText = (TextView) findViewById(R.id.tv_tip_name);
        tipContentText = (TextView) findViewById(R.id.tv_tip_content);
        tipNameText.setOnClickListener(this);

    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        // getRemark takes the user's ptuid with the plain user name as its second argument.
        String userName = RemarkManager.getRemark(messageChatModel.getUserPtUid(),messageChatModel.getUserName());
        TextViewUtils.setViewText(getContext(), tipNameText, userName);
        // The whole model goes into the tag so onClick can rebuild the page arguments from it.
        tipNameText.setTag(messageChatModel);
        tipContentText.setText(Html.fromHtml(messageChatModel.getContent()));
    }

    @Override
    public void setMsgStatus(MessageChatModel messageChatModel) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_tip_name :
                MessageChatModel model = (MessageChatModel)view.getTag();
                Bundle bundle = new Bundle();
                // The router reads the ptuid and display name from these two bundle keys.
                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getUserPtUid());
                String remark = RemarkManager.getRemark(model.getUserPtUid(), model.getUserName());
                bundle.putString("intent.extra.goto.user.homepage.username", remark);
                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                break;
            default:
                break;
        }
    }
}
