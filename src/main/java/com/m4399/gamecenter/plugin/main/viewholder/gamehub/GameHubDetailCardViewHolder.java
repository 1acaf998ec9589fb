/*
 * Holds a card in circle detail that promotes another circle, showing a background, an icon, a
 * name, a description, a member count and a moderator. bindView fills the views from a
 * GameHubPlugCardModel and makes the background open that circle's detail page. The click reports
 * card-type and position events, with tabIndex from setTabIndex sent as the position. It extends
 * AbstractCardViewHolder, so the value given to setFromType decides which structured event the
 * click also records. onDestroy cancels and clears both images.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardGridCellModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardModel;
import com.m4399.support.utils.ImageProvide;

/**
 * 圈子详情中 插卡 ViewHolder
 *
 */

public class GameHubDetailCardViewHolder extends AbstractCardViewHolder {

    private TextView nameView;
    private TextView descView;
    private ImageView iconView;
    private ImageView bgImageView;
    private TextView memberNumView;
    private TextView moderatorView;

    /**
     * Stays 0 until setTabIndex is called. It is read when the click happens, not at bind time, so
     * a later setTabIndex changes what gets reported.
     */
    private int tabIndex;

    public GameHubDetailCardViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findViewById(R.id.tv_hub_detail_name);
        descView = (TextView) findViewById(R.id.tv_game_hub_detail_title);
        iconView = (ImageView) findViewById(R.id.custom_view_hub_detail_icon);
        bgImageView = (ImageView) findViewById(R.id.iv_plug_card_hub_detail_cell_bg);
        memberNumView = (TextView) findViewById(R.id.tv_member);
        moderatorView = (TextView) findViewById(R.id.tv_moderator);
    }

    public void bindView(final GameHubPlugCardModel model) {
        ImageProvide.with(getContext()).load(model.getBackgroundImg())
                .asBitmap()
                .placeholder(R.mipmap.m4399_png_plug_default_douwa_bg)
                .into(bgImageView);
        if (model != null) {
            GameHubPlugCardGridCellModel iconModel = model.getGameHubDetailIconModel();
            // Every text, the description included, is written only when the icon model exists.
            // Otherwise a reused row keeps its old texts.
            if (iconModel != null) {
                ImageProvide.with(getContext()).load(iconModel.getQuanIcon()).asBitmap()
                        .placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(iconView);
                descView.setText(model.getDesc());
                nameView.setText(iconModel.getQuanTitle());
                memberNumView.setText(String.valueOf(iconModel.getQuanMemberNum()));
                moderatorView.setText(iconModel.getModeratorName());
            }
        }

        // A new listener is attached on each bind and captures the model of that bind, so each
        // click opens the circle currently shown.
        bgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Bundle bundle = new Bundle();
                    // The name is sent as an empty string and the game id as 0. The forums id is
                    // added only when the icon model exists.
                    bundle.putString("intent.extra.gamehub.name", "");
                    bundle.putInt("intent.extra.gamehub.id", model.getQuanId());
                    if (model.getGameHubDetailIconModel() != null) {
                        bundle.putInt("intent.extra.gamehub.forums.id", model.getGameHubDetailIconModel().getForumsId());
                    }
                    bundle.putInt("intent.extra.gamehub.game.id", 0);
                    RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
                    // Without an icon model the category is -1, which matches neither branch
                    // below. No card event is sent then, but the structured event still is.
                    int categoryType = model.getGameHubDetailIconModel() != null
                            ? model.getGameHubDetailIconModel().getGameHubCategoryType() : -1;

                    // Example: category 0 reports the game-circle label. Category 1 or 2 reports
                    // the interest-circle label, and any other value reports nothing.
                    if (categoryType == 0) {
                        sendCardClickEvent("游戏圈详情插卡 - 游戏圈", tabIndex);
                    } else if (categoryType == 1 || categoryType == 2) {
                        sendCardClickEvent("游戏圈详情插卡 - 兴趣圈", tabIndex);
                    }

                    commitCardDetailUmengStructureEvent();
                }
            }
        });

    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * 上报点击事件
     *
     * @param cardType     卡片类型
     * @param positionType 卡片位置
     */
    private void sendCardClickEvent(String cardType, int positionType) {
        // Sends two separate events. The position is turned into a string by concatenation, so
        // tabIndex 3 is sent as "3".
        UMengEventUtils.onEvent("ad_circle_card_type_click", cardType);
        UMengEventUtils.onEvent("ad_circle_card_location_click", positionType + "");
    }

    @Override
    public void onDestroy() {
        // Each load is cancelled before its bitmap is cleared, so a late result cannot put the
        // image back.
        ImageProvide.clear(bgImageView);
        bgImageView.setImageBitmap(null);

        ImageProvide.clear(iconView);
        iconView.setImageBitmap(null);
    }
}
