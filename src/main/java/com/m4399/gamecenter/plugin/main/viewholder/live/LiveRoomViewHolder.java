/*
 * Binds one live room card and handles taps on its host and game views. bindView stores the model
 * for onClick and sets the title, the status and activity flags through a helper, and the host and
 * game text. It also sets a count whose meaning depends on the status, and loads the cover and
 * both icons. The cover load follows the Wi-Fi image setting and is skipped when the URL tagged on
 * the view already matches. Game taps open the game detail and record an event; host taps open the
 * home page.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.LiveStatusViews;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 一个直播的View View
 */

public class LiveRoomViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private ImageView pictureView;
    private ImageView hostIconView;
    private TextView activityFlagView;
    private ImageView gameIconView;
    private TextView statusView;
    private TextView hostNameView;
    private TextView titleView;
    private TextView gameNameView;
    /**
     * These two fields are protected, so subclasses can read them.
     */
    protected TextView tvBrowseCount;
    protected Button btnSubscribeLive;
    /**
     * Set by bindView and read by onClick, so taps act on the room bound last.
     */
    private LiveModel model;

    public LiveRoomViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    protected void initView() {
        pictureView = (ImageView) findViewById(R.id.iv_live_picture);
        hostIconView = (ImageView) findViewById(R.id.iv_host_icon);
        activityFlagView = (TextView) findViewById(R.id.tv_flag_activity);
        gameIconView = (ImageView) findViewById(R.id.iv_game_icon);
        statusView = (TextView) findViewById(R.id.tv_status);
        hostNameView = (TextView) findViewById(R.id.tv_host_name);
        titleView = (TextView) findViewById(R.id.tv_title);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        tvBrowseCount = (TextView) findViewById(R.id.tv_browse_count);
        btnSubscribeLive = (Button) findViewById(R.id.btn_subscribe_live);

    }

    public void bindView(LiveModel model) {
        this.model = model;
        setText(titleView, model.getTitle());

        /* 直播状态 */
        LiveStatusViews.setLiveStatus(statusView, model.getStatus(), model.getStartTime() * 1000L);

        // 活动直播
        LiveStatusViews.setLiveActivityType(activityFlagView, model.getStatus());
        setText(hostNameView, model.getHostName());
        setText(gameNameView, model.getGameName());
        // An ongoing room shows the current online count inside a string resource with no icon.
        // Any other status shows the total view count with an eye icon on the left. Both branches
        // set the compound drawables, so a recycled row does not keep the other state's icon.
        if (model.getStatus() == LiveModel.STATUS_ON_GOING) {
            tvBrowseCount.setCompoundDrawables(null, null, null, null);
            tvBrowseCount.setText(getContext().getString(R.string.live_watching_num, NumberFormatUtils.formatNumberToMillion(model.getOnlineNum())));

        } else {
            setText(tvBrowseCount, NumberFormatUtils.formatNumberToMillion(model.getViewNum()));
            Resources resources = getContext().getResources();
            Drawable eyeDrawable = resources.getDrawable(R.mipmap.m4399_png_live_view_eye);
            tvBrowseCount.setCompoundDrawablesWithIntrinsicBounds(eyeDrawable, null, null, null);
        }
        // An empty or null URL skips loading, and the picture view keeps what it showed before.
        loadPicture(model.getPicUrl());
        setImageUrl(hostIconView,
                model.getHostPortrait(),
                R.mipmap.m4399_png_common_placeholder_default_avatar);
        setImageUrl(gameIconView, model.getGameIcon(), R.mipmap.m4399_png_live_game_icon_default);


        // Listeners are attached again on each bind, and onClick tells the four views apart by
        // identity.
        hostNameView.setOnClickListener(this);
        hostIconView.setOnClickListener(this);
        gameNameView.setOnClickListener(this);
        gameIconView.setOnClickListener(this);
    }

    /**
     * The tag under the picture's id holds the last requested URL. An equal URL skips the reload,
     * and a cleared tag forces a new load.
     */
    private void loadPicture(String picUrl) {
        if (!TextUtils.isEmpty(picUrl)) {
            boolean isWifiLoadImage = (Boolean) Config.getValue(SysConfigKey.IS_WIFI_LOAD_IMAGE);
            // With Wi-Fi-only loading on and no Wi-Fi, the default picture is shown and the tag is
            // cleared, so a later bind on Wi-Fi loads the real cover.
            if (!isWifiLoadImage || NetworkStatusManager.checkIsWifi()) {
                Object lastTagImage = pictureView.getTag(R.id.iv_live_picture);
                if (lastTagImage == null || !lastTagImage.equals(picUrl)) {
                    pictureView.setTag(R.id.iv_live_picture, picUrl);
                    ImageProvide.with(getContext())
                            .load(picUrl)
                            .wifiLoad(true)
                            .asBitmap()
                            .placeholder(R.mipmap.m4399_png_live_default)
                            .into(pictureView);
                } else if (lastTagImage instanceof String && TextUtils.isEmpty((String) lastTagImage)) {
                    pictureView.setTag(R.id.iv_live_picture, picUrl);
                    ImageProvide.with(getContext())
                            .load(picUrl)
                            .wifiLoad(true)
                            .asBitmap()
                            .placeholder(R.mipmap.m4399_png_live_default)
                            .into(pictureView);
                }
            } else {
                pictureView.setImageResource(R.mipmap.m4399_png_live_default);
                pictureView.setTag(R.id.iv_live_picture, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The statistics event fires on every game tap, even when the id is not positive and no
        // page opens.
        if (v == gameNameView || v == gameIconView) {
            if (this.model.getGameId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.game.name", model.getGameName());
                bundle.putInt("intent.extra.game.id", model.getGameId());
                RouteManager.getInstance().openGameDetail(getContext(), bundle);
            }
            //直播页的游戏名称点击量
            UMengEventUtils.onEvent("ad_games_live_game_logo_click", model.getGameName());

        } else if (v == hostNameView || v == hostIconView) {
            // Host taps open the home page with the user id and host name and record no event.
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getUserId());
            bundle.putString("intent.extra.goto.user.homepage.username", model.getHostName());
            RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        }
    }
}
