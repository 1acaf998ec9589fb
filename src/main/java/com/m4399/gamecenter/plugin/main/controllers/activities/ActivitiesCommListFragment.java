/*
 * Pull-to-refresh list of activity entries loaded by ActivitiesListProvider, configured by
 * mActivityListType. Type 1 adds a tag bar. A tag click sets the provider's tag and reloads. A tag
 * requested through arguments is checked after load and either highlighted or dropped with a
 * toast, and an empty result under a tag falls back to all tags. Item taps clear the unread flag,
 * open the detail page and log an analytics event chosen by list type. The base class drives
 * loading through initData, initView, getPageDataProvider and the onDataSetChanged and
 * onDataSetEmpty callbacks.
 */
package com.m4399.gamecenter.plugin.main.controllers.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.activities.ActivitiesInfoModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryModel;
import com.m4399.gamecenter.plugin.main.viewholder.activities.ActivityCellViewHolder;
import com.m4399.gamecenter.plugin.main.views.home.CategoryDetailTagsView;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.EmptyView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动通用列表Fragment
 */
public class ActivitiesCommListFragment extends PullToRefreshRecyclerFragment implements
        CategoryDetailTagsView.OnTagClickListener, RecyclerQuickAdapter.OnItemClickListener {

    /**
     * Parent into which the custom empty view is inserted at child index 2.
     */
    private RelativeLayout rootLayout;
    /**
     * -1 means not yet known; a value restored in onCreate wins over arguments, since initData
     * only reads them while the field is still -1.
     */
    protected int mActivityListType = -1;

    protected com.m4399.gamecenter.plugin.main.provider.activity.ActivitiesListProvider mActivityListDataProvider;  //数据提供器
    protected ActivitiesAdapter mAdapter;
    /**
     * The tag bar is filled only on the first data change after creation.
     */
    private boolean dataLoaded = false;
    /**
     * Captured in onStart and reattached in onDataSetChanged, because onDataSetEmpty removes the
     * footer for type 1.
     */
    private RecyclerQuickViewHolder footerViewHolder;
    private CategoryDetailTagsView tagsView;
    private EmptyView emptyView;
    /**
     * Set by a tag click and consumed by the next data change, which scrolls to the top.
     */
    private boolean scrollToTopPending = false;
    /**
     * Guards against adding the empty view twice and tells onClickTag it must be removed.
     */
    private boolean emptyViewAdded = false;
    private View tabShade;
    private int newGameFlag;
    private int ownId;
    private LinearLayout emptyLayout;

    /**
     * Tag requested through arguments; onDataSetChanged resets it to 0 once applied or rejected,
     * so only the first load honours it.
     */
    private int tagId;
    private String tagName;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview_with_tag_header;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mActivityListType = savedInstanceState.getInt("intent.extra.activity.list.type");
            ownId = savedInstanceState.getInt("intent.extra.activity.own.id", 0);
        }

        mActivityListDataProvider = new com.m4399.gamecenter.plugin.main.provider.activity.ActivitiesListProvider();
        mActivityListDataProvider.setActivitiesOwnId(ownId);
        mActivityListDataProvider.setActivityListType(mActivityListType);
        mActivityListDataProvider.setTagId(tagId);
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        // Only type 1 builds its own empty view, and tagsView is assigned in initView only for
        // that type.
        if (mActivityListType != 1) {
            return super.onCreateEmptyView();
        }
        EmptyView emptyView = new EmptyView(getContext())
                .setEmptyBtnVisiable(View.GONE);
        emptyView.setEmptyTip(R.string.activity_list_tag_empty);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // When the tag bar shows, the empty view sits below it so tags stay reachable.
        if (tagsView.getVisibility() == View.VISIBLE) {
            lp.addRule(RelativeLayout.BELOW, R.id.activity_tags_tab_layout);
        }
        emptyView.setLayoutParams(lp);
        // Consuming every touch keeps taps from reaching views underneath while the list is empty.
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //在无数据情况下，让底部事件失效
                return true;
            }
        });
        return emptyView;
    }

    @Override
    protected void onDataSetEmpty() {
        if (mActivityListType == 1) {
            // When the requested tag yields nothing, the tag is dropped and the list reloads once.
            // Example: tag 5 empty leads to tag 0 and a reload; if that is also empty the provider
            // tag is 0 and the else branch shows the empty view.
            if (tagId > 0 && mActivityListDataProvider.getTagId() > 0) {
                mActivityListDataProvider.setTagId(0);
                mActivityListDataProvider.init();
                onReloadData();
            } else {
                // Footer is dropped while empty and restored from footerViewHolder on the next
                // data change.
                mAdapter.setFooterView(null);
                if (tabShade != null) {
                    tabShade.setVisibility(View.GONE);
                }
                // Replacing with the provider's current list clears rows left from an earlier tag.
                mAdapter.replaceAll(mActivityListDataProvider.getActivities());
                if (emptyView == null) {
                    emptyView = onCreateEmptyView();
                }
                if (emptyView != null && emptyView.getParent() == null && !emptyViewAdded) {
                    rootLayout.addView(emptyView, 2);
                    emptyViewAdded = true;
                }
            }
        } else {
            super.onDataSetEmpty();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("intent.extra.activity.list.type", mActivityListType);
        outState.putInt("intent.extra.activity.own.id", ownId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Arguments default to type 1 when no type is given.
        if (mActivityListType == -1) {
            mActivityListType = bundle.getInt("intent.extra.activity.list.type", 1);
        }
        newGameFlag = bundle.getInt("intent.extra.new_game_flag");
        ownId = bundle.getInt("intent.extra.activity.own.id", 0);
        tagId = bundle.getInt("intent.extra.activity.tab.id", 0);
        tagName = bundle.getString("intent.extra.activity.tab.name", "");
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // The tag bar exists only for type 1; other types leave tagsView null.
        if (mActivityListType == 1) {
            tagsView = (CategoryDetailTagsView) mainView.findViewById(R.id.activity_tags_tab_layout);
            tagsView.setOnTagClickListener(this);
            tagsView.setTagId(0);
        }
        rootLayout = (RelativeLayout) mainView.findViewById(R.id.root_relative_layout);
        tabShade = mainView.findViewById(R.id.tab_shade);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        emptyLayout = (LinearLayout) mainView.findViewById(R.id.ll_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getAdapter().setOnItemClickListener(this);

        // The shade appears once the first item is no longer fully visible and the list has items,
        // and hides again at the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (pos == 0) {
                    if (tabShade != null) tabShade.setVisibility(View.GONE);
                } else {
                    if (tabShade != null && recyclerView.getAdapter().getItemCount() != 0)
                        tabShade.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Every item gets an 8dp gap above it and none at the sides.
        int dp8 = DensityUtils.dip2px(getContext(), 8);
        return new TopSpacingDecoration(dp8);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // The adapter is created once, on first call, with whatever recyclerView holds at that
        // moment.
        if (mAdapter == null) {
            mAdapter = new ActivitiesAdapter(recyclerView);
        }
        return mAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return mActivityListDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // A tag from arguments absent from the category model is reported, reset to 0 and
        // reloaded, and the rest of this method is skipped.
        if (mActivityListType == 1 && tagId > 0) {
            if (mActivityListDataProvider.getCategoryModel().getCategoryTag(tagId) == null) {
                tagId = 0;
                ToastUtils.showToast(getActivity(),
                        getActivity().getString(R.string.activity_tab_category_no_data, tagName));
                mActivityListDataProvider.setTagId(0);
                mActivityListDataProvider.init();
                onReloadData();
                return;
            }
            // Highlight the requested tag, then clear it so later reloads skip this check.
            if (tagsView != null) tagsView.setTagId(tagId);
            tagId = 0;
        }

        if (footerViewHolder != null) {
            mAdapter.setFooterView(footerViewHolder);
        }
        mAdapter.replaceAll(mActivityListDataProvider.getActivities());
        if (!dataLoaded) {
            // Tags are bound only on the first load and only when the provider returned some.
            if (mActivityListType == 1 && mActivityListDataProvider.getTagList().size() > 0) {
                setupTagsView(mActivityListDataProvider.getCategoryModel());
            }
        }
        mActivityListDataProvider.setDataLoaded();
        dataLoaded = true;
        if (mActivityListType == 1) {
            // Posting on RxBus lets listeners clear the unread marker for the activity square.
            RxBus.get().post("tag.clear.square.activities.unread.status", true);
        }
        if (scrollToTopPending) {
            recyclerView.scrollToPosition(0);
            scrollToTopPending = false;
        }
        if (!dataLoaded && tabShade != null) tabShade.setVisibility(View.GONE);

    }

    @Override
    protected int configurePageDataLoadWhen() {
        // Types 1 and 2 return 2 and every other type returns 1; the base class interprets the
        // value.
        switch (mActivityListType) {
            case 2:
            case 1:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        footerViewHolder = mAdapter.getFooterViewHolder();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mActivityListType == 1) {
            // Type 1 refreshes the provider's unread id list whenever the fragment pauses.
            mActivityListDataProvider.updateUnreadActivitiesIdList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }

        if (mActivityListDataProvider != null) {
            mActivityListDataProvider.clearAllData();
        }
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // A null payload reaches onBindViewHolder as an empty payload list, so the row is fully
        // rebound after its unread flag is cleared.
        final ActivitiesInfoModel activitiesInfo = mAdapter.getData().get(position);
        if (activitiesInfo.isUnread()) {
            activitiesInfo.setUnread(false);
            mActivityListDataProvider.removeReadModel(activitiesInfo.getId());
            mAdapter.notifyItemChanged(position, null);
        }
        Bundle bundle;
        if (activitiesInfo != null) {
            bundle = new Bundle();
            bundle.putInt("intent.extra.activity.id", activitiesInfo.getId());
            bundle.putString("intent.extra.activity.title", activitiesInfo.getTitle());
            bundle.putString("intent.extra.activity.url", activitiesInfo.getUrl());
            RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
            // Analytics event by list type: type 3 splits on newGameFlag 2, and types without a
            // case fall to the plaza list event.
            switch (mActivityListType) {
                case 2:
                    UMengEventUtils.onEvent("ad_activity_list_my", activitiesInfo.getTitle());
                    break;
                case 3:
                    if (newGameFlag == 2) {
                        UMengEventUtils.onEvent("ad_games_category_trial_game_activity_item", activitiesInfo.getTitle());
                    } else {
                        UMengEventUtils.onEvent("app_newgame_activities", activitiesInfo.getTitle());
                    }
                    break;
                case 5:
                    UMengEventUtils.onEvent("ad_plaza_mobilegame_activity_item", activitiesInfo.getTitle());
                    break;
                default:
                    UMengEventUtils.onEvent("ad_plaza_activity_list_name", activitiesInfo.getTitle());
                    break;
            }
        }
    }

    @Override
    public void onClickTag(int tagId, String tagName) {
        mActivityListDataProvider.setTagId(tagId);
        mActivityListDataProvider.setTagName(tagName);
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("tag", tagName);
        UMengEventUtils.onEvent("ad_plaza_activity_label_click", eventMap);
        // Any shown empty view is removed, and the loading view is placed in emptyLayout only when
        // it has no parent, before the reload.
        scrollToTopPending = true;
        if (emptyViewAdded) {
            rootLayout.removeView(emptyView);
            emptyViewAdded = false;
        }
        if (mLoadingView != null && mLoadingView.getParent() == null && emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.addView(mLoadingView);
        }

        setLoadingStyle();
        onReloadData();
    }

    @Override
    protected void onDetachLoadingView() {
        // Hide the holder of the loading view before the base class detaches it.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        super.onDetachLoadingView();
    }

    @Override
    public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject info) {
        super.onFailure(e, statusCode, content, errorCode, info);
        // Error bar shows only while attached, with a toolbar and an activity not destroyed; this
        // assumes the host context is a BaseToolBarActivity.
        if (getActivity() != null && mActivityListDataProvider != null) {
            String tip = HttpResultTipUtils.getFailureTip(getContext(), e, statusCode, content);
            BaseToolBarActivity activity = (BaseToolBarActivity) getContext();
            if (activity.getToolBar() != null && !ActivityStateUtils.isDestroy(getContext())) {
                getContext().showNetErrorBar(tip, statusCode);
            }
        }
    }

    /**
     * Adapter with one view type, binding each ActivitiesInfoModel into an ActivityCellViewHolder.
     */
    protected static class ActivitiesAdapter extends RecyclerQuickAdapter<ActivitiesInfoModel, ActivityCellViewHolder> {

        public ActivitiesAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int i) {
            return R.layout.m4399_cell_activities_list;
        }

        @Override
        protected ActivityCellViewHolder createItemViewHolder(View itemView, int viewType) {
            return new ActivityCellViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int viewType) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(ActivityCellViewHolder holder, int position, int viewType, boolean checked) {
            final ActivitiesInfoModel activitiesInfoModel = getData().get(position);
            holder.bindView(activitiesInfoModel);
        }

        @Override
        public void onBindViewHolder(RecyclerQuickViewHolder holder, int position, List<Object> payloads) {
            // With no payload the row is fully rebound; with any payload only the unread indicator
            // is refreshed from the model.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                ActivitiesInfoModel activitiesInfoModel = getData().get(position);
                ActivityCellViewHolder activityCellViewHolder = (ActivityCellViewHolder) holder;
                activityCellViewHolder.setActivityUnread(activitiesInfoModel.isUnread());
            }
        }
    }

    public void setupTagsView(CategoryModel categoryModel) {
        // Must be called only for type 1, since tagsView is otherwise null.
        tagsView.setVisibility(View.VISIBLE);
        tagsView.setFromActivities(true);
        tagsView.bindTagsInfo(getContext(), categoryModel);
    }

    public static class TopSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public TopSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Sets top, left and right only; the bottom offset is left as passed in.
            outRect.top = spacing;
            outRect.left = 0;
            outRect.right = 0;
        }
    }

}
