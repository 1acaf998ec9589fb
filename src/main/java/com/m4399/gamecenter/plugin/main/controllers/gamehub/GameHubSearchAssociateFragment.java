/*
 * Shows search suggestions for a keyword in a single-type RecyclerView. setKeyWorld stores the
 * keyword in the provider, and the base page-data flow loads through getPageDataProvider. When
 * data arrives, onDataSetChanged passes the provider's keyword and results to the adapter, and
 * onDataSetEmpty clears the rows. Tapping a row sends its title to
 * mGameHubSearchListener.onSearch, and tapping the layout background reports a blank-area click.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.SmartSearchProvider;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubSearchAssociateModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.AssociateWordHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.Collections;

/**
 * 联想搜索
 */
public class GameHubSearchAssociateFragment extends BaseGameHubSearchFragment {
    private RecyclerView recyclerView;
    private SearchAssociateAdapter adapter;
    /**
     * Created with the fragment, so setKeyWorld can run before initView or any load; the keyword
     * is read back from here whenever rows are bound.
     */
    private SmartSearchProvider dataProvider = new SmartSearchProvider();
    private ViewGroup associateLayout;

    /**
     * Only updates the provider and does not fetch; call reloadData afterwards for new
     * suggestions.
     */
    public void setKeyWorld(String keyWorld) {
        dataProvider.setKeyword(keyWorld);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_search_associate;
    }

    @Override
    protected void initView(ViewGroup contentView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The outer layout takes clicks so that taps outside the rows are routed to onClick as
        // blank-area clicks.
        associateLayout = (ViewGroup) mainView.findViewById(R.id.searchAssociateLayout);
        associateLayout.setOnClickListener(this);

        // Seeded from the provider's current keyword and results, so a recreated view shows what
        // was last loaded without waiting for a reload.
        adapter = new SearchAssociateAdapter(recyclerView);
        adapter.setKeyword(dataProvider.getKeyword());
        adapter.replaceAll(dataProvider.getGameHubs());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Hides the soft keyboard on the list's action, so the user can see the suggestions while
        // scrolling.
        KeyboardUtils.registerActionHideInputListener(getActivity(), recyclerView);
    }

    @Override
    protected void onAttachLoadingView(boolean attachOrDetach) {

    }

    /**
     * Public entry point so a host can re-run the base class load after changing the keyword.
     */
    public void reloadData() {
        onReloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the fragment is destroyed before initView ran, so the guard
        // prevents a crash.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected void onDataSetChanged() {
        // The keyword is set before replaceAll so the rows rebound by the new data use the current
        // keyword, not the previous one.
        adapter.setKeyword(dataProvider.getKeyword());
        adapter.replaceAll(dataProvider.getGameHubs());
    }

    @Override
    protected void onDataSetEmpty() {
        // Clears the rows but leaves the adapter's keyword as it is; the next data change sets it
        // again.
        adapter.replaceAll(Collections.<GameHubSearchAssociateModel>emptyList());
    }

    @Override
    public void onItemClick(View view, ServerModel model, int position) {
        if (mGameHubSearchListener != null) {
            // The cast holds because this adapter only holds GameHubSearchAssociateModel items.
            GameHubSearchAssociateModel associateModel = (GameHubSearchAssociateModel) model;
            mGameHubSearchListener.onSearch(associateModel.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the check below matches only the outer
        // layout.
        super.onClick(v);
        if (v == associateLayout) {
            mGameHubSearchListener.onSearchBlankAreaClick();
        }
    }

    /**
     * There is one layout and view type 0 for every row, and one keyword field is shared by all
     * rows.
     */
    private static class SearchAssociateAdapter extends RecyclerQuickAdapter<GameHubSearchAssociateModel, AssociateWordHolder> {
        private String keyword;

        public SearchAssociateAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected int getItemLayoutID(int position) {
            return R.layout.m4399_cell_gamehub_detail_search_associate;
        }

        @Override
        protected AssociateWordHolder createItemViewHolder(View view, int viewType) {
            return new AssociateWordHolder(getContext(), view);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(AssociateWordHolder holder, int position, int index, boolean isScrolling) {
            // Reads the item by index rather than position, so the row matches its entry in
            // getData.
            holder.setAssociateWord(keyword, getData().get(index).getTitle());
        }
    }

}
