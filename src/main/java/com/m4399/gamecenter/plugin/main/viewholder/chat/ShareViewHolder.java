/*
 * Shows a share card received from another user and opens the shared item when the card is tapped.
 * initView caches the title-row and card views and makes the bubble background clickable. bindView
 * loads the icon, sets the half-width text, picks the type flag and title, and stores the model as
 * the bubble's tag for onClick. setUserTitle shows the sender's level badge and nickname, then
 * adjusts the bubble and head icon margins. Unlike the sent share holder, a tap opens the item
 * without checking any send state.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;

/**
 * 他人的分享信息
 */
public class ShareViewHolder extends ChatCellViewHolder implements View.OnClickListener {

    private ImageView shareLogoView;
    private TextView shareTitleView, shareContentView;
    /**
     * Small corner flag whose icon and visibility depend on the share type.
     */
    private ImageView typeFlagView;

    private TextView userNickView;
    private ImageView userLevelView;

    public ShareViewHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    protected void initView() {
        super.initView();
        userLevelView = (ImageView) findViewById(R.id.user_level);
        userNickView = (TextView) findViewById(R.id.tv_user_nick);

        shareLogoView = (ImageView) findViewById(R.id.share_logo);
        shareTitleView = (TextView) findViewById(R.id.share_title);
        shareContentView = (TextView) findViewById(R.id.share_content);

        typeFlagView = (ImageView) findViewById(R.id.type_flag);
        // The listener is fixed at init; bindView only refreshes the tag it reads.
        mChatCellBg.setOnClickListener(this);
    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        super.bindView(messageChatModel);
        // The icon is loaded as a bitmap, with the rounded default drawable shown while it loads.
        ImageProvide.with(getContext()).asBitmap()
                .load(messageChatModel.getShareIcon())
                .placeholder(R.drawable.m4399_patch9_common_round_image_default)
                .into(shareLogoView);
        // Null share text keeps the previous content on a reused holder; other text is converted
        // to half-width first.
        if (messageChatModel.getShareInfo() != null) {
            shareContentView.setText(NumberFormatUtils.str2HalfWidth(messageChatModel.getShareInfo()));
        }
        setTypeFlagAndTitle(messageChatModel);

        // onClick casts this tag back to the model it opens.
        mChatCellBg.setTag(messageChatModel);
    }

    private void setTypeFlagAndTitle(MessageChatModel messageChatModel) {
        String shareTitle = messageChatModel.getShareTitle();
        // A null share type throws NullPointerException in this String switch; unknown types hide
        // the flag instead of leaving an old one.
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
        // The title is set for every share type, listed or not.
        shareTitleView.setText(shareTitle);
    }

    public void setUserTitle(Drawable userLevel, String userNick) {
        // The user row is always made visible; the level badge shows only for a non-null drawable.
        findViewById(R.id.ll_user).setVisibility(View.VISIBLE);
        if (userLevel != null) {
            userLevelView.setVisibility(View.VISIBLE);
            userLevelView.setImageDrawable(userLevel);
        } else {
            userLevelView.setVisibility(View.GONE);
        }
        TextViewUtils.setViewText(getContext(), userNickView, userNick);
        // Called after the nickname is set, so its visibility check sees the new text.
        setHeadIconTopMargin();
    }

    public void setHeadIconTopMargin() {
        // Only while the nickname is visible, the bubble rl_chat_bg gets a 0 top margin and the
        // head icon a 10dp one, converted to pixels.
        if (userNickView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams llLp = (RelativeLayout.LayoutParams) findViewById(R.id.rl_chat_bg).getLayoutParams();
            llLp.topMargin = DensityUtils.dip2px(getContext(), 0);
            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) findViewById(R.id.head_icon).getLayoutParams();
            iconLp.topMargin = DensityUtils.dip2px(getContext(), 10);
        }
    }


    /**
     * Received shares have no send state, so nothing is shown or changed here.
     */
    @Override
    public void setMsgStatus(MessageChatModel messageChatModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_chat_bg:
                MessageChatModel messageChatModel = (MessageChatModel) v.getTag();
                // Opens the shared item for any tapped card, without checking send state.
                ShareExtraUtils.shareExtraOpen(getContext(), messageChatModel);
                break;
            default:
                break;
        }
    }

}
