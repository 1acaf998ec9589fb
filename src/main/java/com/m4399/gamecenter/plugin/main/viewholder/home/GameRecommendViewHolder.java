/*
 * Grid cell for one recommended game: it shows icon, name, formatted size and a download button
 * bound to the same model, and opens the game detail page when the icon is tapped. The caller
 * picks an analytics source with setUmengEventFrom before bindView, because bindView reads that
 * source to choose which event name the download listener reports.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameRecommendModel;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.widget.GridViewLayout;

/**
 * 猜你喜欢
 */

public class GameRecommendViewHolder extends GridViewLayout.GridViewLayoutViewHolder implements
        View.OnClickListener{
    private ImageView iconView;
    private TextView titleView;
    private DownloadButton downloadButton;
    private TextView sizeView;

    private GameRecommendModel model;
    /**
     * Source values read by bindView; any other value, including the default 0, leaves the
     * download listener's event name unchanged.
     */
    public static final int FROM_GAME_LIST = 1;
    public static final int FROM_DOWNLOAD_MANAGE = 2;
    private int umengEventFrom;

    public GameRecommendViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.gameSuggestIconView);
        titleView = (TextView) findViewById(R.id.gameSuggestTitleView);
        downloadButton = (DownloadButton) findViewById(R.id.btn_download);
        sizeView = (TextView) findViewById(R.id.tv_game_size);
        iconView.setOnClickListener(this);
    }

    /**
     * The source is only stored once initView has found the download button; otherwise the call is
     * ignored and the previous value stays.
     */
    public void setUmengEventFrom(int from) {
        if(downloadButton!=null){
            umengEventFrom = from;
        }
    }

    public void bindView(GameRecommendModel recommendModel) {
        model = recommendModel;
        setText(titleView, recommendModel.getGameName());
        setText(sizeView, StringUtils.formatByteSize(recommendModel.getDownloadSize()));
        setImageUrl(iconView, recommendModel.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
        // Download state comes from the same model; the event name is then picked from the stored
        // source, so FROM_DOWNLOAD_MANAGE gives the download manage tag and FROM_GAME_LIST the
        // game list tag.
        downloadButton.bindDownloadModel(recommendModel);
        if (umengEventFrom == FROM_DOWNLOAD_MANAGE) {
            downloadButton.getDownloadAppListener().setUmengEvent("app_download_manage_recommend_game_download");
        } else if (umengEventFrom == FROM_GAME_LIST){
            downloadButton.getDownloadAppListener().setUmengEvent("ad_games_recommend_game_download");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gameSuggestIconView:
                // Navigation needs the bound model, so a tap before bindView only logs the click
                // event, which is sent either way.
                if (model != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.game.id", model.getAppId());
                    bundle.putString("intent.extra.game.name", model.getAppName());
                    bundle.putString("intent.extra.game.statflag", model.getStatFlag());
                    RouteManager.getInstance().openGameDetail(getContext(), bundle);
                }
                UMengEventUtils.onEvent("ad_games_recommend_game_item");
                break;
        }
    }

}
