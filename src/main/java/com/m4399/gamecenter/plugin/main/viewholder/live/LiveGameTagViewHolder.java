/*
 * Displays game category tags in a grid with one row and three columns, each cell showing a title
 * and a picture. The nested adapter inflates a cell layout per tag, wraps it in the nested cell
 * holder and binds it by position. Tapping a cell records statistics and opens the live list for
 * that tag, passing its id and name.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveGameTagModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveGameTagSet;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;

/**
 * 直播游戏分类
 */

public class LiveGameTagViewHolder extends RecyclerQuickViewHolder implements GridViewLayout.OnItemClickListener {
    /**
     * Created once in initView and refilled on every bind, so the grid and the click handler read
     * the same list.
     */
    private GameTagAdapter tagAdapter;

    /**
     * Holder for one tag cell: its views are looked up in initView and filled in bindData2.
     */
    private static class GameTagCellViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

        private TextView titleView;
        private ImageView imageView;

        private GameTagCellViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            titleView = (TextView) findViewById(R.id.live_game_tag_title);
            imageView = (ImageView) findViewById(R.id.live_game_tag_img);
        }

        public void bindData2(LiveGameTagModel model) {
            setText(titleView, model.getTitle());
            setImageUrl(imageView, model.getPic(), R.drawable.m4399_patch9_common_image_loader_douwa_default);
        }
    }

    private static class GameTagAdapter extends GridViewLayout.GridViewLayoutAdapter {
        private GameTagAdapter(android.content.Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_live_game_tag_cell;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View view) {
            return new GameTagCellViewHolder(getContext(), view);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder viewHolder, int position) {
            // The position indexes the adapter data filled by replaceAll in bindData, and each
            // item is read as a tag model.
            LiveGameTagModel model = (LiveGameTagModel) getData().get(position);
            ((GameTagCellViewHolder) viewHolder).bindData2(model);
        }
    }

    public LiveGameTagViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        GridViewLayout gridView = (GridViewLayout) findViewById(R.id.grid_view_layout);

        tagAdapter = new GameTagAdapter(getContext());
        // The grid size is fixed at one row of three, whatever number of tags arrives.
        gridView.setNumColumns(3);
        gridView.setNumRows(1);
        gridView.setAdapter(tagAdapter);

        gridView.setOnItemClickListener(this);
    }

    public void bindData(LiveGameTagSet tagSet) {
        ArrayList<LiveGameTagModel> data = tagSet.getGameTags();
        tagAdapter.replaceAll(data);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        //推送分类页进入的直播间统计
        UmengStructureUtils.commitStat(GameStatStructure.CATE_GAME);
        // The tag is looked up after the category statistic is committed.
        LiveGameTagModel model = (LiveGameTagModel) tagAdapter.getData().get(position);

        // The tag id and title go into the bundle for the opened live list, and the same title
        // labels the click event.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.category.tag.id", model.gttTagID());
        bundle.putString("intent.extra.category.tag.name", model.getTitle());
        RouteManager.getInstance().openLiveAll(getContext(), bundle);
        UMengEventUtils.onEvent("ad_games_live_card_game_tag_click", model.getTitle());
    }
}
