/*
 * Lists recommended play tasks as the first tab of PlayHomeActivity. The base fragment loads data
 * through the RecommendTaskProvider returned by getPageDataProvider. onDataSetChanged then fills
 * the header tip with the try-play minutes, replaces the adapter's rows and, when the provider
 * reports newly added rewards, raises the append-reward dot on the activity. When the user opens
 * the second tab, the activity calls saveRecommendRedTime, which starts a DeepTaskReadProvider
 * load and marks the provider as read. Tapping a row opens the task detail page for that task's
 * id.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.RecommendTaskModel;
import com.m4399.gamecenter.plugin.main.makehebi.task.DeepTaskReadProvider;
import com.m4399.gamecenter.plugin.main.makehebi.task.RecommendTaskProvider;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.play.RecommendTaskViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 赚合币-玩赚合币推荐任务
 */

public class RecommendGameTaskFragment extends BasePlayTaskFragment implements RecyclerQuickAdapter.OnItemClickListener{

    /**
     * Created lazily by getAdapter; onUserVisible and onDestroy check for null because they can
     * run before the adapter exists.
     */
    private PlayTaskListAdapter taskListAdapter;
    private RecommendTaskProvider dataProvider;
    private DeepTaskReadProvider addRewardProvider;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void configEmptyView(CustomView mEmptyView, boolean isNetConnected) {
        // Image and message are chosen by network state; the bottom link opens the point wall in
        // either case.
        mEmptyView.setEmptyView(isNetConnected ? R.mipmap.m4399_png_game_strategy_empty : R.mipmap.m4399_png_result_empty_cry,
                isNetConnected ? R.string.make_hebi_recommend_task_empty_page_tip : R.string.make_hebi_recommend_task_empty_page_tip_no_uuid,true,
                R.string.make_hebi_recommend_task_empty_page_bottom_tip,R.string.make_hebi_recommend_task_empty_page_bottom_tip_titile, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RouteManager.getInstance().openPointWall(getActivity(), null);
                    }
                });
    }


    @Override
    protected void initView(ViewGroup viewGroup, Bundle savedInstanceState) {
        super.initView(viewGroup, savedInstanceState);
        // The base class's header view becomes the adapter header, so it scrolls with the task
        // rows.
        mPlayHomeHeader.setLinePadding();
        getAdapter().setHeaderView(mPlayHomeHeader);
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if(taskListAdapter != null){
            taskListAdapter.onUserVisible(visible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(taskListAdapter != null){
            taskListAdapter.onDestroy();
        }
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // recyclerView is passed to the constructor, so the first call must come after the base
        // view setup has created it.
        if(taskListAdapter == null){
            taskListAdapter = new PlayTaskListAdapter(recyclerView);
        }
        return taskListAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new RecommendTaskProvider();
        }
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        if (dataProvider != null) {
            // Stays empty when the fragment is detached, so the header tip is cleared rather than
            // left stale.
            String headTip = "";
            if(getActivity()!=null ){
                headTip =getActivity().getString(R.string.make_hebi_recommend_task_page_header_tip_left,dataProvider.getTryPlayMinutes());
            }
            if (mPlayHomeHeader != null) {
                mPlayHomeHeader.setHeadTip(headTip);
            }
            if (taskListAdapter != null) {
                taskListAdapter.replaceAll(dataProvider.getRecommendTaskModels());
            }

            //如果是添加奖励有数据则显示小红点
            PlayHomeActivity activity = (PlayHomeActivity) getContext();
            // The dot is only ever raised here; it is cleared by PlayHomeActivity when the second
            // tab is selected.
            if(activity != null && dataProvider.isAddRewardNewAdded()){// 接口返回新增数据，显示小圆点
                activity.setShowAppendRewardDot(true);
            }
        }
    }

    @Override
    public void onItemClick(View v, Object model, int position) {
        // The click position is used directly as an index into the adapter's data list.
        RecommendTaskModel item = taskListAdapter.getData().get(position);
        if(item != null){
            Bundle bundle = new Bundle();
            // The task id goes to the detail page under this extra key.
            bundle.putInt("intent.extra.earn.hebi.task.id", item.getId());
            RouteManager.getInstance().openMakeMoneyPlayTaskDetail(getActivity(), bundle);
            // The event label records that the click came from the recommend-game tab.
            UMengEventUtils.onEvent("ad_task_detail_click", "推荐游戏tab");
        }
    }

    public void saveRecommendRedTime() {
        //如果是添加奖励有数据，则保存小红点新增数据有没有阅读
        if (dataProvider != null && dataProvider.isAddRewardNewAdded()) {
            if (addRewardProvider == null) {
                addRewardProvider = new DeepTaskReadProvider();
            }
            addRewardProvider.loadData(null);
            dataProvider.setAddRewardIsReaded(true);
        }
    }

    /**
     * One view type and one cell layout; each row is bound from getData() by its data index.
     */
    protected static class PlayTaskListAdapter extends DownloadCellAdapter<RecommendTaskModel, RecommendTaskViewHolder> {

        public PlayTaskListAdapter(RecyclerView recyclerView){
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_makemoney_recommend_task;
        }

        @Override
        protected RecommendTaskViewHolder createItemViewHolder(View itemView, int viewType) {
            return new RecommendTaskViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecommendTaskViewHolder holder, int position, int index, boolean diff) {
            RecommendTaskModel item = getData().get(index);
            holder.bindView(item);
        }

        @Keep
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Override
        public void onDownloadChanged(NotifDownloadChangedInfo info) {
            super.onDownloadChanged(info);
        }
    }

}
