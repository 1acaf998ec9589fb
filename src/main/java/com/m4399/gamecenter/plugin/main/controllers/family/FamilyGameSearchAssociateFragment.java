/*
 * Shows search suggestions for a typed word in a plain text list and turns a tapped suggestion
 * into a full search. A caller sets the word with setSearchWord, which hands it to the suggestion
 * provider and triggers a reload. The framework then calls onDataSetChanged or onDataSetEmpty,
 * which push the provider's list into the adapter or clear it. Tapping a row sends that
 * suggestion's app name to the SearchListener supplied by the owner, and touches caught by the
 * intercepting root layout hide the soft keyboard.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.chat.KeyboardListener;
import com.m4399.gamecenter.plugin.main.listeners.SearchListener;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.search.SearchAssociateModel;
import com.m4399.gamecenter.plugin.main.providers.search.SearchAssociateProvider;
import com.m4399.gamecenter.plugin.main.views.chat.InterceptTouchRelativeLayout;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FamilyGameSearchAssociateFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener<ServerModel> {

    /**
     * Created eagerly, unlike the lazily built adapter, so setSearchWord can store a key even
     * before the view exists.
     */
    private SearchAssociateProvider associateProvider = new SearchAssociateProvider();
    private SearchAssociateAdapter adapter;
    private SearchListener searchListener;

    /**
     * Each call replaces the provider's key and starts a fresh load, so calling it on every
     * keystroke refetches suggestions every time.
     */
    public void setSearchWord(String searchWord) {
        associateProvider.setSearchAssociateKey(searchWord);
        onReloadData();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Built once and reused; onDestroy nulls it, so a later call would build a new one. It
        // needs recyclerView already assigned by initView.
        if (adapter == null) {
            adapter = new SearchAssociateAdapter(recyclerView);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return associateProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Replaces every row with the provider's current list rather than appending, so results
        // for an older word never mix with the new ones.
        adapter.replaceAll(associateProvider.getSearchAssociateList());
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_search_associate;
    }

    private InterceptTouchRelativeLayout interceptLayout;

    @Override
    protected void initView(ViewGroup viewGroup, Bundle bundle) {
        interceptLayout = (InterceptTouchRelativeLayout) mainView.findViewById(R.id.rl_family_search_associate);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The intercepting layout reports a touch through this callback, which closes the keyboard
        // using the layout's window.
        interceptLayout.setKeyboardHideListener(new KeyboardListener() {
            @Override
            public void keyboardHide() {
                KeyboardUtils.hideKeyboard(getContext(), interceptLayout);
            }
        });
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();

        ShopThemeManager.addSkinViewByFragment(this, mainView.findViewById(R.id.ptr_frame));
    }

    @Override
    protected void onAttachLoadingView(boolean isAttachLoadingView) {

    }

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    public void onItemClick(View view, ServerModel model, int position) {
        // Taps are ignored until an owner registers a listener. The cast holds because the adapter
        // only holds SearchAssociateModel rows.
        if (searchListener != null) {
            SearchAssociateModel associateModel = (SearchAssociateModel) model;
            searchListener.onSearch(associateModel.getAppName());
        }
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected void onDataSetEmpty() {
        // Clears the adapter's list in place and redraws, so suggestions for the previous word
        // vanish when the new word has none.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check is needed because the adapter is only built on demand; nulling it drops
        // the reference to the recycler view.
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }

    /**
     * Holds the single name label of a suggestion row.
     */
    private static class SearchAssociateViewHolder extends RecyclerQuickViewHolder {
        private TextView nameView;


        public SearchAssociateViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            nameView = (TextView) findViewById(R.id.tv_name);
        }

        public void bindModel(SearchAssociateModel model) {
            nameView.setText(model.getAppName());
        }
    }

    /**
     * Uses one view type and one text layout for every row, each bound to its SearchAssociateModel
     * name.
     */
    private static class SearchAssociateAdapter extends RecyclerQuickAdapter<SearchAssociateModel, SearchAssociateViewHolder> {

        public SearchAssociateAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int i) {
            return R.layout.m4399_cell_search_associate_type_text;
        }

        @Override
        protected SearchAssociateViewHolder createItemViewHolder(View itemView, int itemType) {
            return new SearchAssociateViewHolder(getContext(), itemView);
        }

        @Override
        protected void onBindItemViewHolder(SearchAssociateViewHolder viewHolder, int position, int viewType, boolean isLastRow) {
            viewHolder.bindModel(getData().get(position));
        }


    }
}
