/*
 * Binds one live room into a grid cell. bindView fills the cover picture, host avatar, title, host
 * name, online count and a game-name badge. It also keeps the model in liveModel, so clicks that
 * come later can route from it. Clicking the avatar or the host name opens the host's home page.
 * Clicking the badge opens the game detail page, but only when the model passes a check on its
 * game name and id. setUmengAttachTo only affects whether host clicks also send a stat event.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.GridViewLayout;

public class LiveGridViewHolder extends GridViewLayout.GridViewLayoutViewHolder implements View.OnClickListener {
    private TextView watchCountView;
    private TextView gameNameView;
    private TextView titleView;
    private TextView hostNameView;
    private ImageView avatarView;
    private ImageView pictureView;
    private String umengSource;
    /**
     * Set by bindView and read by onClick; it stays null until the first bind, so clicks only make
     * sense after bindView has run.
     */
    private LiveModel liveModel;

    public LiveGridViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        pictureView = (ImageView) findViewById(R.id.iv_live_picture);
        avatarView = (ImageView) findViewById(R.id.iv_user_icon);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        titleView = (TextView) findViewById(R.id.tv_title);
        hostNameView = (TextView) findViewById(R.id.tv_host_name);
        watchCountView = (TextView) findViewById(R.id.tv_watch_count);
        // Only these three views get this holder as listener, so onClick only ever sees their ids;
        // the picture and title are not handled here.
        avatarView.setOnClickListener(this);
        hostNameView.setOnClickListener(this);
        gameNameView.setOnClickListener(this);
    }

    /**
     * Uses the inherited setImageUrl and setText helpers for the simple fields; the cover goes
     * through ImageProvide directly so it can set the Wi-Fi, fit and placeholder options.
     */
    public void bindView(final LiveModel model) {
        liveModel = model;
        //图片
        ImageProvide.with(getContext()).load(model.getPicUrl())
                .asBitmap()
                .wifiLoad(true)
                .fitCenter()
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .placeholder(R.mipmap.m4399_png_live_default)
                .animate(false)
                .into(pictureView);
        //头像
        setImageUrl(avatarView, model.getHostPortrait(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        //直播标题
        setText(titleView, model.getTitle());
        //主播名称
        setText(hostNameView, model.getHostName());
        //观众数
        setText(watchCountView, NumberFormatUtils.formatNumberToMillion(model.getOnlineNum()));
        // Runs on every bind, so the badge is re-shown and restyled even if an earlier bind on
        // this recycled view changed it.
        showLiveStatus(model);
    }

    private void showLiveStatus(LiveModel model) {
        // Set visible unconditionally; no model field decides the badge's visibility or its
        // red-point icon.
        gameNameView.setVisibility(View.VISIBLE);
        gameNameView.setText(model.getGameName());
        //图标
        gameNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.m4399_png_live_status_red_point, 0);
        gameNameView.setBackgroundResource(R.drawable.m4399_xml_shape_live_status_live_bg);
    }

    @Override
    public void onClick(View v) {
        // Uses the model saved by the last bindView, not one captured per click, so a recycled
        // cell routes to whatever room it currently shows.
        LiveModel model = liveModel;
        switch (v.getId()) {
            case R.id.tv_game_name://游戏
                openGameDetail(model);
                break;
            // The avatar and the host name fall through to the same branch and both open the host
            // page.
            case R.id.iv_user_icon://头像
            case R.id.tv_host_name://主播名称
                openHostHomePage(model);
                break;
            default:
                break;
        }
    }

    private void openHostHomePage(LiveModel model) {
        Bundle args = new Bundle();
        args.putString("intent.extra.goto.user.homepage.username", model.getHostName());
        args.putString("intent.extra.goto.user.homepage.user.ptuid", String.valueOf(model.getUserId()));
        RouteManager.getInstance().openUserHomePage(getContext(), args);
        // The literal is the receiver of equals, so a source never set (null) simply skips the
        // event instead of failing.
        if ("GameLive".equals(umengSource)) {
            UMengEventUtils.onEvent("ad_game_details_live_click", "头像");
        }
    }

    private void openGameDetail(LiveModel model) {
        // Both checks must pass: a model with game id 0 or one whose name equals the literal does
        // nothing on click.
        if (!model.getGameName().equals("直播中") && model.getGameId() > 0) {
            Bundle args = new Bundle();
            args.putInt("intent.extra.game.id", model.getGameId());
            args.putString("intent.extra.game.name", model.getGameName());
            RouteManager.getInstance().openGameDetail(getContext(), args);
        }
    }

    /**
     * Returns this so the source can be set while the holder is built, e.g. new
     * LiveGridViewHolder(ctx, view).setUmengAttachTo("GameLive").
     */
    public LiveGridViewHolder setUmengAttachTo(String source) {
        umengSource = source;
        return this;
    }
}
