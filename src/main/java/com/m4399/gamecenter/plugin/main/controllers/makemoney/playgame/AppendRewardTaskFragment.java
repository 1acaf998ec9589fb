/*
 * Lists append-reward tasks under the shared play-task header that BasePlayTaskFragment builds. A
 * tap opens the task detail screen for that task. The adapter and provider are created lazily and
 * reused. onDataSetChanged copies the provider's append rewards into the adapter. configEmptyView
 * picks the empty-page image, texts and button from the needLogin flag the base class passes.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.AppendRewardTaskModel;
import com.m4399.gamecenter.plugin.main.makehebi.task.AppendRewardTaskProvider;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.play.AppendRewardTaskViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 任务大厅追加奖励 任务-列表
 */
public class AppendRewardTaskFragment extends BasePlayTaskFragment implements RecyclerQuickAdapter.OnItemClickListener {

    private AppendRewardAdapter adapter;
    private AppendRewardTaskProvider provider;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void configEmptyView(CustomView customView, boolean needLogin) {
        // With needLogin true the page shows the douwa image and the add-task tip, and the earn
        // button is invisible. With false it shows the crying image and the no-uuid tip, and the
        // visible button opens the point wall. Both variants share the same bottom tip texts.
        customView.setEmptyView(
                needLogin ? R.mipmap.m4399_png_no_data_douwa : R.mipmap.m4399_png_result_empty_cry,
                needLogin ? R.string.make_hebi_add_task_empty_page_tip : R.string.make_hebi_recommend_task_empty_page_tip_no_uuid,
                !needLogin,
                R.string.make_hebi_add_task_empty_page_bottom_tip,
                R.string.make_hebi_add_task_empty_page_bottom_tip_titile,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteManager.getInstance().openPointWall(getActivity(), null);
                    }
                });
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        // The super call must come first: it assigns recyclerView and creates mPlayHomeHeader,
        // both used below and by getAdapter.
        super.initView(rootContainer, savedInstanceState);
        mPlayHomeHeader.setHeadTip(getActivity().getString(R.string.make_hebi_add_task_page_header_tip_left));
        getAdapter().setHeaderView(mPlayHomeHeader);
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // The adapter is bound to recyclerView at creation, so the first call must come after the
        // base initView has assigned it.
        if (adapter == null) {
            adapter = new AppendRewardAdapter(recyclerView);
        }
        return adapter;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (provider == null) {
            provider = new AppendRewardTaskProvider();
        }
        return provider;
    }

    @Override
    protected void onDataSetChanged() {
        // The adapter field is used directly; initView has already created it through getAdapter.
        if (provider != null) {
            adapter.replaceAll(provider.getAppendRewards());
        }
    }

    @Override
    public void onItemClick(View view, Object object, int position) {
        // The model is cast from the adapter data at the clicked position.
        AppendRewardTaskModel model = (AppendRewardTaskModel) adapter.getData().get(position);
        if (model != null) {
            Bundle params = new Bundle();
            // This key and task id are read back by PlayGameTaskDetailFragment.initData, which
            // falls back to 0 when the key is absent.
            params.putInt("intent.extra.earn.hebi.task.id", model.getId());
            RouteManager.getInstance().openMakeMoneyPlayTaskDetail(getActivity(), params);

            // Two analytics events are logged per opened task: a detail click labelled with this
            // tab, and a list-click event.
            UMengEventUtils.onEvent("ad_task_detail_click", "追加奖励tab");
            UMengEventUtils.onEvent("ad_deeptask_list_click");
        }
    }

    /**
     * Single-type adapter: one cell layout, with each AppendRewardTaskViewHolder bound from the
     * data list by index.
     */
    protected static class AppendRewardAdapter extends RecyclerQuickAdapter<AppendRewardTaskModel, AppendRewardTaskViewHolder> {
        public AppendRewardAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_makemoney_appendreward;
        }

        @Override
        protected AppendRewardTaskViewHolder createItemViewHolder(View itemView, int viewType) {
            return new AppendRewardTaskViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(AppendRewardTaskViewHolder holder, int position, int index, boolean isScrolling) {
            holder.bindView(getData().get(index));
        }
    }
}
