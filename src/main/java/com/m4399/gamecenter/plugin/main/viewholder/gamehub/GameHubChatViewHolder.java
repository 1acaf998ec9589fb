/*
 * Holds the header row of a game circle's chat area: icon, title, subscriber count, and either a
 * subscribe action or a play action. bindData fills these from a GameHubChatModel. When asked, it
 * also works out which action pair to show from the subscription state and whether the game's
 * package is installed. subscribed() and subscribe() switch the subscribe control between its two
 * looks directly, without a rebind. The three setOn... methods attach outside click listeners and
 * need initView to have run first.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubChatModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏圈交流区 ViewHolder
 *
 */
public class GameHubChatViewHolder extends RecyclerQuickViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private TextView subscribeNumView;

    private ImageView subscribeButton;
    private TextView subscribeTextView;
    private ImageView playButton;
    private TextView playTextView;

    public GameHubChatViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.game_hub_chat_header_icon);
        titleView = (TextView) findViewById(R.id.game_hub_chat_header_title);
        subscribeNumView = (TextView) findViewById(R.id.game_hub_chat_subscribe_num);
        subscribeButton = (ImageView) findViewById(R.id.game_hub_detail_chat_subscribe_btn);
        subscribeTextView = (TextView) findViewById(R.id.game_hub_detail_chat_subscribe_txt);
        playButton = (ImageView) findViewById(R.id.game_hub_detail_chat_play_btn);
        playTextView = (TextView) findViewById(R.id.game_hub_detail_chat_play_txt);
    }

    /**
     * When rebindButtons is false, only the icon, texts, label colour and enabled state are
     * refreshed. The current visibility of the four action views is kept as it was.
     */
    public void bindData(GameHubChatModel model, boolean rebindButtons) {

        setImageUrl(iconView, model.getIcon(), R.drawable.m4399_patch9_common_gameicon_default);

        titleView.setText(model.getTitle());

        // The count is formatted into a resource string and then parsed as HTML below, so the
        // resource string may contain markup.
        String subscribeStr = getContext().getString(R.string.game_hub_subscribe_num, String.valueOf(model.getSubscribeNum()));
        // Resets the label to the same colour subscribe() uses, undoing the colour that
        // subscribed() sets.
        setTextColor(subscribeTextView, getContext().getResources().getColor(R.color.lv_54ba3d));
        subscribeNumView.setText(Html.fromHtml(subscribeStr));
        // Once subscribed, the button is disabled but can still be visible.
        subscribeButton.setEnabled(!model.isSubscribed());

        // The install check runs on every bind, but its result is used only when rebindButtons is
        // true.
        boolean isPackageInstalled = ApkInstallHelper.checkInstalled(model.getPackage());

        if (rebindButtons) {
            updateButtonVisibility(model.isSubscribed(), isPackageInstalled);
        }
    }

    /**
     * Cases: not subscribed shows the subscribe pair and hides play. Subscribed and installed
     * shows only the play pair. Subscribed and not installed hides all four views.
     */
    private void updateButtonVisibility(boolean isSubscribed, boolean isPackageInstalled) {

        if (isSubscribed) {
            if (isPackageInstalled) {
                subscribeButton.setVisibility(View.GONE);
                subscribeTextView.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                playTextView.setVisibility(View.VISIBLE);
            } else {
                subscribeButton.setVisibility(View.GONE);
                subscribeTextView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                playTextView.setVisibility(View.GONE);
            }
        } else {
            subscribeButton.setVisibility(View.VISIBLE);
            subscribeTextView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            playTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the subscribe pair in its subscribed look and keeps play hidden, even if the package
     * is installed. This differs from updateButtonVisibility.
     */
    public void subscribed() {
        setImageResource(subscribeButton, R.mipmap.m4399_png_gamehub_detail_unsubscribe);
        subscribeTextView.setText(getContext().getString(R.string.gamehub_detail_forum_style_subscribed));
        setTextColor(subscribeTextView, getContext().getResources().getColor(R.color.transparent_alpha_8a));

        subscribeTextView.setVisibility(View.VISIBLE);
        subscribeButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        playTextView.setVisibility(View.GONE);
    }

    /**
     * Restores the join look and colour of the subscribe pair and hides the play pair.
     */
    public void subscribe() {
        setImageResource(subscribeButton, R.drawable.m4399_xml_selector_game_hub_detail_chat_style_join_btn_bg);
        subscribeTextView.setText(getContext().getString(R.string.gamehub_detail_forum_style_subscribe));
        setTextColor(subscribeTextView, getContext().getResources().getColor(R.color.lv_54ba3d));

        subscribeButton.setVisibility(View.VISIBLE);
        subscribeTextView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        playTextView.setVisibility(View.GONE);
    }

    public void setOnSubscribeClick(View.OnClickListener listener) {
        subscribeButton.setOnClickListener(listener);
    }

    public void setOnPlayClick(View.OnClickListener listener) {
        playButton.setOnClickListener(listener);
    }

    public void setOnIconClick(View.OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }
}
