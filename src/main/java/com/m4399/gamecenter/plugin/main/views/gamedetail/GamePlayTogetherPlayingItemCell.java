/*
 * Shows one player in a game's list of players: a round avatar, a friend or non-friend badge, the
 * name, and either a "playing now" label or a formatted last-play time. bindView stores the model,
 * and onClick reads it, so bindView must run before the avatar can be tapped. setPosition supplies
 * the list position sent with the avatar-click analytics event. The same click then opens that
 * player's homepage.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherPlayingSubModel;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

/**
 * 玩家信息列表中的单个
 */
public class GamePlayTogetherPlayingItemCell extends RelativeLayout implements View.OnClickListener{
    private CircleImageView iconView;
    private ImageView relationView;
    private TextView nameView;
    private TextView playTimeView;
    private GameDetailTogetherPlayingSubModel model;
    /**
     * Position in the containing list, used only as an analytics parameter. It stays 0 if
     * setPosition is never called.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public GamePlayTogetherPlayingItemCell(Context context) {
        super(context);
        initView();
    }

    public GamePlayTogetherPlayingItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_view_game_detail_together_playing_sub_cell, this);

        iconView = (CircleImageView) findViewById(R.id.iv_icon);
        // Draws a thin light border by converting 0.5dp to pixels.
        iconView.setBorderColor(ContextCompat.getColor(getContext(),R.color.hui_e6e6e6));
        iconView.setBorderWidth(DensityUtils.dip2px(getContext(),0.5f));
        relationView = (ImageView) findViewById(R.id.iv_relation);
        nameView = (TextView) findViewById(R.id.tv_name);
        playTimeView = (TextView) findViewById(R.id.tv_play_time);

        // Only the avatar reacts to taps. The name and time do not.
        iconView.setOnClickListener(this);
    }

    public void bindView(GameDetailTogetherPlayingSubModel model) {
        this.model = model;
        ImageProvide.with(getContext())
                .load(model.getIcon())
                .into(iconView);
        if (model.isFriend()) {
            relationView.setBackgroundResource(R.mipmap.m4399_png_game_detail_friend_tags_red);
        } else {
            relationView.setBackgroundResource(R.mipmap.m4399_png_game_detail_friend_tags_grey);
        }
        nameView.setText(model.getName());

        // Online players show a fixed string instead of their last play time.
        if (model.isOnline()) {
            playTimeView.setText(R.string.game_detail_play_together_playing);
        } else {
            playTimeView.setText(TimeFormatUtils.getPlayTimeDateFormat(model.getPlayTime()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon:
                // The event sends the position as a string and a friend label. For a friend at
                // position 2 the values are {"2", "好友"}.
                UMengEventUtils.onEvent("ad_game_details_play_friend", new String[]{""+position, model.isFriend()?"好友":"非好友"});

                Bundle bundle = new Bundle();
                // The homepage is opened with the uid and name of the last bound model.
                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getUid());
                bundle.putString("intent.extra.goto.user.homepage.username", model.getName());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                break;
        }
    }
}
