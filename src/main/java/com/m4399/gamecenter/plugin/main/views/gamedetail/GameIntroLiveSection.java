/*
 * Shows a two-column grid of live streams plus a "more" row inside the game detail intro. init
 * inflates the layout, sets up a LiveRecommendGridAdapter tagged with ATTACH_TO_MODULE, and makes
 * this view the handler for both item taps and the more row. bindView replaces the adapter's data
 * and stores the parsed category tag id, which onClick later sends to the all-live page. Tapping a
 * grid item plays that stream by its push id.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.live.LiveRecommendGridAdapter;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

/**
 * 游戏详情－简介－直播section
 */
public class GameIntroLiveSection extends LinearLayout implements GridViewLayout.OnItemClickListener, View.OnClickListener{
    /**
     * This tag is handed to the adapter for its analytics events.
     */
    public static final String ATTACH_TO_MODULE = "GameLive";

    private GridViewLayout gridView;
    private View moreView;

    private LiveRecommendGridAdapter adapter;
    /**
     * Stays 0 until bindView parses a numeric id, and keeps its last value when a later parse
     * fails.
     */
    private int categoryTagId;

    public GameIntroLiveSection(Context context) {
        // The shorter constructors delegate down this chain, so init runs exactly once.
        this(context, null);
    }

    public GameIntroLiveSection(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameIntroLiveSection(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_game_intro_live, this);

        gridView = (GridViewLayout) findViewById(R.id.grid_view_layout);
        moreView = findViewById(R.id.rl_live_more);

        adapter = new LiveRecommendGridAdapter(getContext());
        adapter.setUmengAttachTo(ATTACH_TO_MODULE);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        moreView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position) {
        // The position indexes the adapter's current data, which bindView filled with LiveModel
        // items.
        LiveModel model = (LiveModel) adapter.getData().get(position);
        LiveVideoPlayer.playLiveTv(getContext(), model.getPushId());
        UMengEventUtils.onEvent("ad_game_details_live_click", "直播间");
    }

    @Override
    public void onClick(View v) {
        // Only the more row is registered with this listener.
        switch (v.getId()) {
            case R.id.rl_live_more:
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.category.tag.id", categoryTagId);
                RouteManager.getInstance().openLiveAll(getContext(), bundle);
                UMengEventUtils.onEvent("ad_game_details_live_click", "全部直播");
                break;
        }
    }

    public void bindView(List<LiveModel> models, String categoryTagId) {
        // With exactly two streams the more arrow is hidden, the row stops responding to clicks
        // and its background turns white. Nothing here undoes these changes on a later bind with a
        // different count.
        if (models.size() == 2) {
            findViewById(R.id.live_game_more).setVisibility(View.GONE);
            moreView.setOnClickListener(null);
            moreView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bai_ffffff));
        }
        adapter.replaceAll(models);
        try {
            // A value such as "12" gives 12. A null or non-numeric string throws
            // NumberFormatException, which is caught, so the previous id is kept.
            this.categoryTagId = Integer.valueOf(categoryTagId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
