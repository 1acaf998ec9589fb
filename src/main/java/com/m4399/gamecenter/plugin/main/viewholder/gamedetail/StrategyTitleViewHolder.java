/*
 * Renders the header above either the hot-news block or the video-strategy block on a game detail
 * page. It picks the title, the optional "more" link text and an analytics event by the model's
 * type. The "more" link (descView) is the only clickable part; onClick switches on the same stored
 * type to open either the recommended news list or the video strategy list for the model's game
 * id. bindView must run first, because onClick reads titleModel.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailStrategyTitleModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏详情首页 -- 游戏热点，视频攻略标题加载
 */
public class StrategyTitleViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView descView;
    private GameDetailStrategyTitleModel titleModel;

    /**
     * These type values are compared against the model's getType() in both bindView and onClick.
     */
    public static final int TYPE_INFO = 1;//热点推荐
    public static final int TYPE_VIDEO = 2;//视频攻略
    public StrategyTitleViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        descView.setOnClickListener(this);
    }

    public void bindView(GameDetailStrategyTitleModel model) {
        titleModel = model;
        switch (titleModel.getType()) {
            case TYPE_INFO:
                itemView.setVisibility(View.VISIBLE);
                titleView.setText("热点推荐");
                // The "more" link is hidden when the model says there is nothing more to show, so
                // no click can reach onClick.
                if(titleModel.isShowMore()){
                    descView.setVisibility(View.VISIBLE);
                    descView.setText("更多热点");
                } else {
                    descView.setVisibility(View.GONE);
                }
                // Logged on every bind, so a header scrolled back into view logs the event again.
                UMengEventUtils.onEvent("ad_game_details_raiders_more_news");
                break;
            case TYPE_VIDEO:
                itemView.setVisibility(View.VISIBLE);
                titleView.setText("视频攻略");
                if(titleModel.isShowMore()){
                    descView.setVisibility(View.VISIBLE);
                    descView.setText("更多视频攻略");
                } else {
                    descView.setVisibility(View.GONE);
                }
                UMengEventUtils.onEvent("ad_game_details_raiders_more_video");
            // Any other type leaves visibility and texts as an earlier bind set them.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (titleModel.getType()) {
            case TYPE_INFO:
                bundle.putInt("intent.extra.game.id", titleModel.getGameId());
                RouteManager.getInstance().openGameRecommendNewsList(getContext(), bundle);
                break;
            case TYPE_VIDEO:
                bundle.putInt("intent.extra.game.id", titleModel.getGameId());
                // The video list page receives its fragment title from here.
                bundle.putString("intent.extra.fragment.title", "视频攻略");
                RouteManager.getInstance().openGameStrategyVideoList(getContext(), bundle);
            default:
                break;
        }
    }
}
