/*
 * Shows a friend list in a pull-to-refresh recycler with a letter index bar, leaving the sectioned
 * adapter to subclasses. initData reads the list type from the bundle and starts loading a local
 * cache. If that cache arrives before the network load has finished and is not empty, it fills the
 * adapter on the UI thread. The network onSuccess marks loading finished, updates the view, and
 * then either saves the result to the cache or deletes the cache. Touching a letter maps it to a
 * section position and scrolls there; when the target is below the visible rows, the scroll
 * listener finishes the job using the shared sectionPosition and pendingScrollToPosition fields.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.friend.FriendListProvider;
import com.m4399.gamecenter.plugin.main.friend.FriendsCacheProvider;
import com.m4399.gamecenter.plugin.main.widget.LetterSeekBar;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;

import org.json.JSONObject;

/**
 * 列表页子类实现RecyclerQuickSectionAdapter
 */
public abstract class BaseFriendsFragment extends PullToRefreshRecyclerFragment implements LetterSeekBar.OnTouchingLetterChangedListener {

    protected RecyclerView mRecyclerView;
    protected LetterSeekBar mLetterSeekBar;
    protected FriendListProvider mDataProvider;
    protected int mType;
    protected FriendsCacheProvider mLocalDataProvider;
    private LinearLayoutManager layoutManager;
    private int sectionPosition;
    /**
     * Set when the target section lies below the visible rows; the scroll listener clears it and
     * aligns that row once it is attached.
     */
    private boolean pendingScrollToPosition = false;
    /**
     * True once cached data was accepted for display; onSuccess uses it to delete the cache when
     * the network list is small.
     */
    private boolean localDataLoaded = false;
    /**
     * Set by the network onSuccess, so a cache result that arrives later cannot overwrite the
     * fresher network list.
     */
    protected boolean mLoadFinished = false;

    @Override
    protected abstract RecyclerQuickSectionAdapter getAdapter();

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Created once and tagged with mType, so a later change to mType does not reach an
        // existing provider.
        if (mDataProvider == null) {
            mDataProvider = new FriendListProvider();
            mDataProvider.setDataType(mType);
        }
        return mDataProvider;
    }

    @Override
    @CallSuper
    protected void initData(Bundle bundle) {
        // A missing key falls back to the default type; the same type is given to the cache
        // provider and the network provider.
        mType = bundle.getInt("intent.extra.friends.type", 258);
        mLocalDataProvider = new FriendsCacheProvider();
        mLocalDataProvider.setType(mType);

        mLocalDataProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // The callback may run off the UI thread, hence runOnUiThread; the context check
                // skips the work when the fragment has no activity.
                if (!mLoadFinished && !mLocalDataProvider.isEmpty() && getContext() != null) {
                    localDataLoaded = true;
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the runnable runs later, when the activity may
                            // already be destroyed.
                            if (!ActivityStateUtils.isDestroy(getActivity())) {
                                onDetachLoadingView();
                                if (!mLocalDataProvider.getDatasMap().isEmpty()) {
                                    onDataSetChanged();
                                    getAdapter().replaceAll(mLocalDataProvider.getDatasMap());
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int type, JSONObject extend) {

            }
        });
    }

    @Override
    public void onSuccess() {
        lastReloadDataTime = System.currentTimeMillis();
        if (!ActivityStateUtils.isDestroy(getContext())) {
            if (getToolBar() != null) {
                getContext().dismissErrorBar();
            }
            onDetachLoadingView();
            mLoadFinished = true;
            if (getPageDataProvider().isEmpty()) {
                onDataSetEmpty();
            } else {
                onDataSetChanged();
                if (getPtrFrameLayout() != null) {
                    getPtrFrameLayout().refreshComplete();
                }
            }
            // Example: with 150 friends the groups are cached; with 80 friends the cache is
            // deleted if cached data had been shown, and nothing happens otherwise.
            if (mDataProvider.getFriendsCount() > 100) {
                new FriendsCacheProvider().saveFriendsCache(mType, mDataProvider.getFriendGroups());
            } else if (localDataLoaded) {
                new FriendsCacheProvider().deleteFriendsCache(mType);
            }
        }
    }

    @Override
    @CallSuper
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        mLetterSeekBar = (LetterSeekBar) mainView.findViewById(R.id.letter_seekbar);

        // Kept in a field because letter scrolling needs its first and last visible positions.
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(getAdapter());
        mRecyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(1));
        mLetterSeekBar.setOnTouchingLetterChangedListener(this);
        mLetterSeekBar.setTextDialog((TextView) mainView.findViewById(R.id.seek_letter_view));


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pendingScrollToPosition) {
                    pendingScrollToPosition = false;
                    // Example: with sectionPosition 40 and first visible item 35, n is 5, and the
                    // list scrolls by that child's top so the section starts at the top edge.
                    int n = sectionPosition - layoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < mRecyclerView.getChildCount()) {
                        int top = mRecyclerView.getChildAt(n).getTop();
                        mRecyclerView.smoothScrollBy(0, top);
                    }
                }
            }
        });
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // A letter with no section gives a position outside the adapter range, and the method
        // returns without scrolling.
        sectionPosition = getAdapter().getSectionPostion(s);
        if (sectionPosition < 0 || sectionPosition >= getAdapter().getItemCount()) return;
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();

        // At or above the first visible row, jump straight to it; inside the visible range, scroll
        // by that child's top; below the range, bring it into view and let the scroll listener
        // align it.
        if (sectionPosition <= firstPos) {
            mRecyclerView.scrollToPosition(sectionPosition);

        } else if (sectionPosition <= lastPos) {
            int top = mRecyclerView.getChildAt(sectionPosition - firstPos).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            pendingScrollToPosition = true;
            layoutManager.scrollToPosition(sectionPosition);
        }

        if (sectionPosition >= 0) {
            layoutManager.scrollToPosition(sectionPosition);
        }
    }

    /**
     * Smooth version of letter scrolling that reads the first and last positions from the attached
     * children, so it works with any layout manager. A target above them scrolls smoothly. A
     * visible target scrolls by its child's top. A target below them jumps into view and sets
     * sectionPosition and the pending flag, so the scroll listener aligns it.
     */
    protected void smoothMoveToPosition(RecyclerView mRecyclerView, int position) {
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.scrollToPosition(position);
            sectionPosition = position;
            pendingScrollToPosition = true;
        }
    }
}
