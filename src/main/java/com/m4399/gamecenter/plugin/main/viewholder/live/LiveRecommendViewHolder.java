/*
 * Shows the recommended live rooms as a two-column grid, with a header giving the total number of
 * live rooms. bindData sets the header, computes the row count from the item list, and hands the
 * items to the adapter. A tap on a cell plays that room through LiveVideoPlayer and records two
 * stat events.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.live.LiveRecommendGridAdapter;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRecommendSet;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;

public class LiveRecommendViewHolder extends RecyclerQuickViewHolder implements GridViewLayout.OnItemClickListener {

    private GridViewLayout recommendGrid;
    private TextView goingCountView;
    private LiveRecommendGridAdapter recommendAdapter;

    public LiveRecommendViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        recommendGrid = (GridViewLayout) findViewById(R.id.grid_view_layout);
        goingCountView = (TextView) findViewById(R.id.tv_live_going_count);
        recommendAdapter = new LiveRecommendGridAdapter(getContext());
        // Fixed at two columns, which is why bindData derives the rows by halving the item count.
        recommendGrid.setNumColumns(2);
        recommendGrid.setAdapter(recommendAdapter);
        recommendGrid.setOnItemClickListener(this);
    }

    public void bindData(LiveRecommendSet liveRecommendModel) {
        int count = liveRecommendModel.getAllLiveCount();
        // A zero or negative count hides the header rather than showing a zero.
        if (count > 0) {
            String allLiveCountText = getContext().getString(R.string.all_live_count, count);
            goingCountView.setText(Html.fromHtml(allLiveCountText));
            goingCountView.setVisibility(View.VISIBLE);
        } else {
            goingCountView.setVisibility(View.GONE);
        }
        ArrayList<Object> items = liveRecommendModel.getRecommends();
        // Integer division rounds down: 4 items give 2 rows, and 5 items also give 2 rows.
        int row = items.size() / 2;
        // Rows are set before the adapter data is replaced, so the grid already has its size when
        // the new items arrive.
        recommendGrid.setNumRows(row);//每次为两个grid view布局
        recommendAdapter.replaceAll(items);
    }


    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position) {
        // Casts the adapter's item to LiveModel, so every entry in getRecommends must be that type
        // even though the list is typed Object.
        LiveModel model = (LiveModel) recommendAdapter.getData().get(position);
        LiveVideoPlayer.playLiveTv(getContext(), model.getPushId());
        UMengEventUtils.onEvent("ad_games_live_recommend_four_cells_room_click", "四宫格样式");
        //友盟统计
        UmengStructureUtils.commitStat(GameStatStructure.RECOM_ROOM);
    }
}
