/*
 * Shows a share card sent by the current user, with an icon, title, text and a small flag chosen
 * by share type, plus the send-state indicators. bindView loads the icon with a placeholder, fills
 * the text, picks the flag and title, and puts the model as the plain tag on both the failure
 * button and the bubble background. It then applies setMsgStatus. onClick reads that tag back: the
 * failure button hands the model to the optional send-failure listener, and the bubble opens the
 * shared item through ShareExtraUtils only once the message has send state 1.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.utils.ImageProvide;

/**
 * 自己发出的分享信息
 */
public class SendShareViewHolder extends ChatCellViewHolder implements View.OnClickListener {

    private ImageView shareLogoView;
    private TextView shareTitleView, shareContentView;
    private ImageView typeFlagView;
    /**
     * Optional; while null, taps on the failure button do nothing.
     */
    private OnSendFailListener sendStatusListener;

    public SendShareViewHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    protected void initView() {
        super.initView();
        shareLogoView = (ImageView) findViewById(R.id.share_logo);
        shareTitleView = (TextView) findViewById(R.id.share_title);
        shareContentView = (TextView) findViewById(R.id.share_content);

        typeFlagView = (ImageView) findViewById(R.id.type_flag);
        // The bubble background is the click target for opening the share; its tag is refreshed in
        // bindView.
        mChatCellBg.setOnClickListener(this);
    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        super.bindView(messageChatModel);
        // The icon is loaded as a bitmap, with the rounded default drawable shown in its place
        // while it loads.
        ImageProvide.with(getContext()).asBitmap().load(messageChatModel.getShareIcon())
                .placeholder(R.drawable.m4399_patch9_common_round_image_default)
                .into(shareLogoView);
        // A null share text leaves the previous text in place; non-null text is converted to
        // half-width characters before display.
        if (messageChatModel.getShareInfo() != null) {
            shareContentView.setText(NumberFormatUtils.str2HalfWidth(messageChatModel.getShareInfo()));
        }
        setTypeFlagAndTitle(messageChatModel);
        // Both views carry the same model as their plain tag, and onClick casts it back on either
        // tap.
        mSendFailImageButton.setTag(messageChatModel);
        mChatCellBg.setTag(messageChatModel);
        // Set again on every bind here, unlike the sent emoji and image holders, which set it once
        // in initView.
        mSendFailImageButton.setOnClickListener(this);
        // Applied last so the status views match the model just bound.
        setMsgStatus(messageChatModel);
    }

    public void setTypeFlagAndTitle(MessageChatModel messageChatModel) {
        String shareTitle = messageChatModel.getShareTitle();
        // Switching on a String throws NullPointerException if getShareType returns null. Each
        // listed type shows its own flag icon; any other string hides the flag, so a reused holder
        // never keeps an old flag.
        switch (messageChatModel.getShareType()) {
            case "shareEvent":
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setImageResource(R.mipmap.m4399_png_game_list_cell_has_gift_flag);
                break;
            case "shareActivity":
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setImageResource(R.mipmap.m4399_png_game_list_cell_activity_flag);
                break;
            case "shareNews":
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setImageResource(R.mipmap.m4399_png_corner_mark_infor);
                break;
            case "shareLive":
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setImageResource(R.mipmap.m4399_png_tags_live_icon);
                break;
            case "shareGoods":
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setImageResource(R.mipmap.m4399_png_tags_goods_flag);
                break;
            case "shareEmoticon":
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setImageResource(R.mipmap.m4399_png_tags_emoji_flag);
                break;
            case "shareAndroidTheme":
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setImageResource(R.mipmap.m4399_png_tags_theme_flag);
                break;
            case "shareHeadgear":
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setImageResource(R.mipmap.m4399_png_tags_header_flag);
                break;
            case "shareBook":
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setImageResource(R.mipmap.m4399_png_tags_fiction_flag);
                break;
            default:
                typeFlagView.setVisibility(View.GONE);
                break;
        }
        // The title is set after the switch for every type, including unknown ones.
        shareTitleView.setText(shareTitle);
    }

    /**
     * 发送状态监听
     */
    public SendShareViewHolder setOnMessageSendStatusListener(OnSendFailListener listener) {
        // Returns this for chaining after construction.
        this.sendStatusListener = listener;
        return this;
    }

    @Override
    public void setMsgStatus(MessageChatModel messageChatModel) {
        // -1 shows the failure button and 0 the progress bar, each with setShowDate("", false); 1
        // hides both. Other states leave the views as they were.
        switch (messageChatModel.getSendState()) {
            case -1:
                mSendFailImageButton.setVisibility(View.VISIBLE);
                mStatusProgressBar.setVisibility(View.GONE);
                setShowDate("", false);
                break;
            case 0:
                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.VISIBLE);
                setShowDate("", false);
                break;
            case 1:
                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_fail_status://"发送状态"点击
                if (sendStatusListener != null) {
                    sendStatusListener.sendFailBtnClick((MessageChatModel) v.getTag());
                }
                break;
            case R.id.rl_chat_bg://分享点击
                MessageChatModel messageChatModel = (MessageChatModel) v.getTag();
                // Only a message in state 1 opens the shared item; in state 0 or -1 a bubble tap
                // is ignored.
                if (messageChatModel.getSendState() == 1) {
                    ShareExtraUtils.shareExtraOpen(getContext(), messageChatModel);
                }
                break;
            default:
                break;
        }
    }

}
