/*
 * Shows a titled card of recommended live rooms in a two-column grid whose row count follows the
 * data size. initView creates the grid adapter once. bindData stores the set, sets the bottom
 * margin, title and "more" visibility, then swaps in the items. A grid tap starts playback of the
 * tapped room and sends two statistics events, one of them labelled with the stored set's title.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.live.LiveRecommendGridAdapter;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.models.live.LiveGameRecommendSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;

/**
 * 直播的游戏推荐
 */

public class LiveGameRecommendViewHolder extends RecyclerQuickViewHolder
        implements GridViewLayout.OnItemClickListener {
    private GridViewLayout gridView;
    private LiveRecommendGridAdapter adapter;
    private TextView titleView;
    private TextView moreView;
    /**
     * Kept from the last bind so the click event can report the card's title.
     */
    private LiveGameRecommendSet recommendSet;
    private LinearLayout containerLayout;

    public LiveGameRecommendViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        containerLayout = (LinearLayout) findViewById(R.id.live_game_layout);
        gridView = (GridViewLayout) findViewById(R.id.grid_view_layout);
        titleView = (TextView) findViewById(R.id.live_game_title);
        moreView = (TextView) findViewById(R.id.live_game_more);
        adapter = new LiveRecommendGridAdapter(getContext());
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    public void bindData(LiveGameRecommendSet recommendSet) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) containerLayout.getLayoutParams();
        // Without the recommend-module flag the card gets an 8dp bottom gap; with the flag it gets
        // none.
        if (!recommendSet.isHasRecommendModule()) {
            layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 8);
        } else {
            layoutParams.bottomMargin = 0;
        }
        this.recommendSet = recommendSet;
        setText(titleView, recommendSet.getTitle());
        moreView.setVisibility(recommendSet.isMore() ? View.VISIBLE : View.GONE);

        ArrayList<Object> data = recommendSet.getRecommends();
        // Rounded up: 6 items give 3 rows, and 5 give 3.
        int numRows = (data.size() + 1) / 2;

        gridView.setNumRows(numRows);

        // onItemClick reads items through the adapter's data, so after this call tap positions
        // match what is shown.
        adapter.replaceAll(data);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // The position indexes the adapter's current data, and the item is read as a live model
        // whose push id selects the stream to play.
        LiveModel liveModel = ((LiveModel) adapter.getData().get(position));
        LiveVideoPlayer.playLiveTv(
                getContext(), liveModel.getPushId(), new int[]{});
        UMengEventUtils.onEvent(
                "ad_games_live_game_card_room_click", recommendSet.getTitle());
        //推送分类详情页的直播的直播间点击量
        UmengStructureUtils.commitStat(GameStatStructure.GAME_ROOM);
    }
}
