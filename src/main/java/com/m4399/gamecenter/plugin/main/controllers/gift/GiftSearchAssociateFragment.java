/*
 * Shows keyword suggestions while the user types a gift search, as a child of GiftSearchFragment.
 * The parent sets the keyword and calls reloadData, and getPageDataProvider copies that keyword
 * into the smart-search provider. onDataSetChanged then puts the returned names and the provider's
 * keyword into the adapter. Tapping a suggestion hands its text back to the parent's onSearch, and
 * scrolling hides the keyboard through the parent.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftSmartSearchProvider;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftSearchAssociateViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.Collections;

/**
 * 礼包搜索联想模块
 */

public class GiftSearchAssociateFragment extends PullToRefreshRecyclerFragment {
    private GiftSmartSearchProvider dataProvider;
    private GiftSearchAssociateAdapter adapter;

    private String keyWord;

    /**
     * Parent container, set by setGiftSearchFragment. It receives suggestion taps and
     * keyboard-hide requests, and both are skipped while it is null.
     */
    private GiftSearchFragment searchFragment;

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (adapter == null) {
            adapter = new GiftSearchAssociateAdapter(recyclerView);
            adapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object itemModel, int position) {
                    if (searchFragment != null) {
                        // The list model is a plain suggestion string, so it becomes the search
                        // keyword directly.
                        searchFragment.onSearch((String) itemModel);
                        UMengEventUtils.onEvent("ad_gift_search_smart");
                    }
                }
            });
        }
        return adapter;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new GiftSmartSearchProvider();
        }
        // The keyword is pushed on every call, not only at creation, so a keyword set through
        // setKeyWorld is in place whenever the provider is requested again.
        dataProvider.setKeyWord(keyWord);
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        if (dataProvider != null && adapter != null) {
            getAdapter().replaceAll(dataProvider.getGiftSmartNames());
            // The adapter's keyword comes from the provider rather than from the keyWord field, so
            // it matches the query that produced these names.
            adapter.setKeyWord(dataProvider.getKeyWord());
        }
    }

    @Override
    protected void onDataSetEmpty() {
        // An empty result clears the old suggestions so they do not stay on screen for the new
        // keyword.
        adapter.replaceAll(Collections.<String>emptyList());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Any scroll state change, including the start of a drag, hides the keyboard through the
        // parent.
        setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (searchFragment != null) {
                    searchFragment.hideKeyboard();
                }
            }
        });
    }

    public void setGiftSearchFragment(GiftSearchFragment giftSearchFragment) {
        this.searchFragment = giftSearchFragment;
    }

    /**
     * Lets the parent trigger onReloadData after it sets a new keyword.
     */
    public void reloadData() {
        onReloadData();
    }

    /**
     * Only stores the keyword; nothing is fetched until reloadData runs.
     */
    public void setKeyWorld(String keyWorld) {
        this.keyWord = keyWorld;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
            // Nulled after destruction, so the adapter check in onDataSetChanged skips any later
            // update.
            adapter = null;
        }
    }

    /**
     * Adapter with a single view type whose rows are suggestion strings. Each row is bound with
     * the current keyword alongside its text.
     */
    private static class GiftSearchAssociateAdapter extends RecyclerQuickAdapter<String, RecyclerQuickViewHolder> {

        /**
         * Starts empty, so rows bound before the first data change receive an empty string rather
         * than null.
         */
        private String keyWord = "";

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isLastRow) {
            bindHolder((GiftSearchAssociateViewHolder) holder, position, viewType, isLastRow);
        }

        public GiftSearchAssociateAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_gift_search_associate_list;
        }

        protected GiftSearchAssociateViewHolder createHolder(View itemView, int viewType) {
            return new GiftSearchAssociateViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        protected void bindHolder(GiftSearchAssociateViewHolder holder, int position, int viewType, boolean isLastRow) {
            holder.bindView(keyWord, getData().get(viewType));
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }
    }
}
