/*
 * Base fragment that binds a RecyclerView to a page-data provider and adds paged loading. A scroll
 * listener asks for the next page when the user scrolls near the end, shows a progress view from a
 * ViewStub, and marks a loading flag. An adapter observer clears that flag and hides the progress
 * on any data change, and onFailure does the same. The observer also sizes an optional "no more"
 * footer from the provider's haveMore(). The toolbar can scroll the list back to the top on a
 * double click.
 */
package com.m4399.support.controllers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.support.R;
import com.m4399.support.quick.RecyclerNoMoreHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;
import com.m4399.support.skin.SkinManager;

import org.json.JSONObject;

/**
 * 继承自 NetworkFragment，使用 MVC 思想，用于加载数据的Fragment基类。<br>
 */
public abstract class PullToRefreshRecyclerFragment extends NetworkFragment {

    public static final int LAYOUT_MANAGER_TYPE_LINEAR = 0;

    public static final int LAYOUT_MANAGER_TYPE_GRID = 1;

    public static final int LAYOUT_MANAGER_TYPE_STAGGERED_GRID = 2;
    // PULL_MODE_REFRESH: 刷新
    // PULL_MODE_LOADMORE: 加载更多
    // PULL_MODE_REFRESH_LOADMORE: 刷新，加载更多
    protected int getPullMode(){
        // Defaults to both pull-down refresh and load-more; the load-more parts below run only for
        // PULL_MODE_LOADMORE and PULL_MODE_REFRESH_LOADMORE.
        return PULL_MODE_REFRESH_LOADMORE;
    }
    protected int getMoreProgressViewID(){
        // Layout inflated into the more_progress stub; returning 0 skips inflation.
        return R.layout.m4399_view_more_progress;
    }

    protected RecyclerView recyclerView;
    private View moreProgressView;
    private ViewStub moreProgressStub;
    private int moreProgressViewId;
    /**
     * Set when a next-page request starts and cleared by hideMoreProgress, so that scrolling
     * cannot issue a second request while one is pending.
     */
    private boolean loadingMore;
    protected RecyclerView.OnScrollListener mInternalOnScrollListener;
    private int layoutManagerType = LAYOUT_MANAGER_TYPE_LINEAR;
    /**
     * Cached span-sized buffer for staggered grids, allocated on first use.
     */
    private int[] staggeredPositions;
    protected RecyclerView.OnScrollListener mExternalOnScrollListener;
    private View noMoreView;
    private boolean initialized = false;
    /**
     * Set by scrollToTop after a jump to position 4; the next onScrolled then animates the rest of
     * the way to 0.
     */
    private boolean scrollToTopPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Setup needs recyclerView to be assigned by the time super.onCreateView returns, and
        // initialized makes it run once even if the view is recreated.
        if (recyclerView != null && !initialized) {
            setupRecyclerView();

            if (getPullMode() == PULL_MODE_REFRESH_LOADMORE || getPullMode() == PULL_MODE_LOADMORE) {
                if (moreProgressStub == null) {
                    moreProgressViewId = getMoreProgressViewID();
                    moreProgressStub = (ViewStub) rootView.findViewById(R.id.more_progress);
                    // Once inflated, a ViewStub forwards setVisibility to the inflated view, so
                    // hideMoreProgress and showMoreProgress can toggle it through the stub.
                    moreProgressStub.setLayoutResource(moreProgressViewId);
                    if (moreProgressViewId != 0) {
                        moreProgressView = moreProgressStub.inflate();
                    }
                    // The progress view starts hidden, and loadingMore starts false.
                    hideMoreProgress();
                }
            }
        }
        return rootView;
    }

    @Override
    protected void addSkinViews(){
        super.addSkinViews();
        SkinManager.getInstance().addSkinViewByFragment(this, getMoreProgressBar());
    }

    private void setupRecyclerView() {
        // A single internal listener does the load-more check and then forwards each event to the
        // external listener set by setOnScrollListener.
        mInternalOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore(dy);
                if (mExternalOnScrollListener != null) {
                    mExternalOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
                // Consumes the pending flag on the first scroll after scrollToTop's jump, then
                // starts the smooth scroll to position 0.
                if (scrollToTopPending) {
                    scrollToTopPending = false;
                    recyclerView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mExternalOnScrollListener != null) {
                    mExternalOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        };
        recyclerView.addOnScrollListener(mInternalOnScrollListener);
        recyclerView.addItemDecoration(getItemDecoration());

        // getAdapter() is called several times here and must return the same instance, or the
        // footer would be attached to a different adapter from the one set.
        setAdapter(getAdapter());
        // GridLayoutManager extends LinearLayoutManager, so grids also get the footer; staggered
        // grids do not.
        if((getAdapter() instanceof RecyclerQuickAdapter || getAdapter() instanceof RecyclerQuickSectionAdapter)
                && isSupportEndView() && recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            noMoreView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_no_more, recyclerView, false);
            // Height 0 keeps the footer hidden until the adapter observer finds that no more data
            // remains.
            noMoreView.getLayoutParams().height = 0;
            RecyclerNoMoreHolder holder = new RecyclerNoMoreHolder(getContext(), noMoreView);
            if(getAdapter() instanceof RecyclerQuickAdapter){
                ((RecyclerQuickAdapter) getAdapter()).setFooterView(holder);
            } else {
                ((RecyclerQuickSectionAdapter) getAdapter()).setFooterView(holder);
            }
        }
        initialized = true;

        // Double-tap on the toolbar scrolls to the top unless a subclass turns this off.
        if(getToolBar() != null){
            if(isSupportScrollToTop()){
                getToolBar().setOnClickListener(new OnDoubleClickListener() {
                    @Override
                    protected void onDoubleClick(View v) {
                        scrollToTop();
                    }
                });
            }
        }
    }
    /**
     * 获取NoMoreView，有更多时，此View的Height为0。
     * @return 为null时，表示不显示。
     */
    @Nullable
    public View getNoMoreView() {
        return noMoreView;
    }
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Default divider spacing of 0.5 dp, converted to pixels for the current density.
        return new BaseFragment.DefaultSpaceItemDecoration(DensityUtils.dip2px(getContext(), 0.5f));
    }

    private boolean hasMore(){
        // With no provider, both hasMore and isDataLoading return false, so no load-more is
        // triggered.
        if(getPageDataProvider() != null){
            return getPageDataProvider().haveMore();
        }
        return false;
    }

    private boolean isDataLoading(){
        if(getPageDataProvider() != null){
            return getPageDataProvider().isDataLoading();
        }
        return false;
    }

    /**
     * 检查是否需要加载分页数据
     * @param dy 纵向滚动距离
     */
    private void checkLoadMore(int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisiblePosition = getLastVisibleItemPosition(layoutManager);
        // The hook fires only when the position differs from the cached one, which starts at 0, so
        // an initial last position of 0 is not reported.
        if(lastVisiblePosition != lastVisibleItemPosition){
            lastVisibleItemPosition = lastVisiblePosition;
            onLastVisiableItemChange(lastVisiblePosition);
        }
        if (getPullMode() == PULL_MODE_REFRESH_LOADMORE || getPullMode() == PULL_MODE_LOADMORE) {
            int totalItemCount = layoutManager.getItemCount();
            //当手指从下向上滑动。并且剩余3条以内项目时进行分页
            if (dy > 0 && (totalItemCount - lastVisiblePosition <= 3 ||  totalItemCount - lastVisiblePosition == 0) && !loadingMore && hasMore() && !isDataLoading()) {
                showMoreProgress();
                setLoadingMore();
                onMoreAsked();
            }
        }
    }

    /**
     * 当最后一个可见项目位置发生变化时回调
     * @param lastVisiablePosition 位置，从零开始
     */
    protected void onLastVisiableItemChange(int lastVisiablePosition){

    }

    /**
     * Last reported last-visible position, used by checkLoadMore to detect changes.
     */
    private int lastVisibleItemPosition;

    protected int getLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {

        int lastVisibleItemPosition = -1;
        // GridLayoutManager is a LinearLayoutManager subclass, so grids take this branch; the
        // result is the same findLastVisibleItemPosition call.
        if (layoutManager instanceof LinearLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE_LINEAR;
        } else if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE_GRID;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE_STAGGERED_GRID;
        } else {
            // A null or custom layout manager ends up here and throws.
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

        switch (layoutManagerType) {
            case LAYOUT_MANAGER_TYPE_LINEAR:
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case LAYOUT_MANAGER_TYPE_GRID:
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case LAYOUT_MANAGER_TYPE_STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (staggeredPositions == null) {
                    staggeredPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(staggeredPositions);
                // Takes the largest last position across spans; for example, spans ending at [9,
                // 11] give 11.
                lastVisibleItemPosition = getMaxPosition(staggeredPositions);
                break;
        }
        return lastVisibleItemPosition;
    }

    private int findFirstVisiblePosition() {
        int firstVisibleItemPosition = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(lastVisiblePositions);
            // Uses the largest first position across spans; an unknown layout manager returns 0.
            firstVisibleItemPosition = getMaxPosition(lastVisiblePositions);
        }
        return firstVisibleItemPosition;
    }

    private int getMaxPosition(int[] positions) {
        // An empty array yields Integer.MIN_VALUE.
        int maxPosition = Integer.MIN_VALUE;
        for (int position : positions) {
            maxPosition = Math.max(maxPosition, position);
        }
        return maxPosition;
    }

    private void setAdapterInternal(RecyclerView.Adapter adapter, boolean compatibleWithPrevious, boolean removeAndRecycleViews) {
        if (null != recyclerView) {
            // swapAdapter can keep existing views when removeAndRecycleViews is false; setAdapter
            // always replaces them.
            if (compatibleWithPrevious) {
                recyclerView.swapAdapter(adapter, removeAndRecycleViews);
            } else {
                recyclerView.setAdapter(adapter);
            }

            if (adapter != null && (getPullMode() == PULL_MODE_REFRESH_LOADMORE || getPullMode() == PULL_MODE_LOADMORE)) {
                // Each call registers its own observer; every kind of data change runs
                // updateNoMoreView.
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount) {
                        super.onItemRangeChanged(positionStart, itemCount);
                        updateNoMoreView();
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        super.onItemRangeInserted(positionStart, itemCount);
                        updateNoMoreView();
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        super.onItemRangeRemoved(positionStart, itemCount);
                        updateNoMoreView();
                    }

                    @Override
                    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                        updateNoMoreView();
                    }

                    @Override
                    public void onChanged() {
                        super.onChanged();
                        updateNoMoreView();
                    }

                    // Any data change counts as the end of a pending page load: the progress is
                    // hidden and loadingMore is cleared.
                    private void updateNoMoreView(){
                        hideMoreProgress();
                        if(noMoreView != null){
                            // The footer collapses to height 0 while more pages exist and wraps
                            // its content once the provider has none.
                            if(hasMore()){
                                noMoreView.getLayoutParams().height = 0;
                            } else {
                                noMoreView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            noMoreView.requestLayout();
                        }
                    }
                });
            }
        }

    }

    protected void onMoreAsked() {
        // By default the next page is requested through onLoadData; subclasses may override.
        onLoadData();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        setAdapterInternal(adapter, false, true);
    }

    public void swapAdapter(RecyclerView.Adapter adapter, boolean removeAndRecycleExistingViews) {
        setAdapterInternal(adapter, true, removeAndRecycleExistingViews);
    }

    protected abstract RecyclerView.Adapter getAdapter();

    public void setOnScrollListener(RecyclerView.OnScrollListener l) {
        mExternalOnScrollListener = l;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore() {
        this.loadingMore = true;
    }

    public void hideMoreProgress() {
        // Clearing the flag here is what lets the next near-end scroll request another page.
        loadingMore = false;
        if (moreProgressStub != null) {
            moreProgressStub.setVisibility(View.GONE);
        }
    }

    public View getMoreProgressView() {
        return moreProgressView;
    }

    public void showMoreProgress() {
        if (moreProgressStub != null) {
            moreProgressStub.setVisibility(View.VISIBLE);
        }
        if (moreProgressView != null) {
            View progressBar = moreProgressView.findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (getPtrFrameLayout() != null) {
                // Starting a load-more ends any running pull-down refresh indicator.
                getPtrFrameLayout().refreshComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull reloads only once the provider has loaded data; before that, the pull simply
        // stops its indicator.
        if (getPageDataProvider() != null && getPageDataProvider().isDataLoaded()) {
            super.onRefresh();
        } else {
            if (getPtrFrameLayout() != null) {
                getPtrFrameLayout().refreshComplete();
            }
        }
        // A pull-down also hides a visible load-more progress bar.
        if (moreProgressView != null) {
            View progressView = getMoreProgressBar();
            if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    private View getMoreProgressBar(){
        return moreProgressView != null ? moreProgressView.findViewById(R.id.progressBar) : null;
    }
    /**
     * 滚到最顶部
     *
     */
    public void scrollToTop() {
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {

            int firstVisiblePosition = findFirstVisiblePosition();

            // Within the first 5 positions the list smooth-scrolls directly. Example: first
            // visible 50 jumps to position 4 and then animates from 4 to 0 on the next scroll
            // event.
            if (firstVisiblePosition <= 4) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                scrollToTopPending = true;

                recyclerView.scrollToPosition(4);
            }
        }
    }

    public void onFailure(Throwable e, int errorType, String msg, int type, JSONObject data) {
        super.onFailure(e, errorType, msg, type, data);
        // Hiding the progress also clears loadingMore, so a later scroll can retry the page.
        hideMoreProgress();
    }

    /**
     * 是否支持尾部View底图
     */
    protected boolean isSupportEndView() {
        // Subclasses return false to skip creating the "no more" footer.
        return true;
    }
    protected boolean isSupportScrollToTop(){
        return true;
    }
}
