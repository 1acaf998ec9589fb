/*
 * Shows family-name suggestions for the keyword being typed in family search. The parent sets the
 * key with setKeyWorld and then calls reloadData. When the provider finishes, onDataSetChanged
 * replaces the adapter rows and hands the keyword to the adapter, so each row is bound with both
 * the keyword and a family name. Tapping a row passes that family name to the SearchListener. An
 * empty result clears the list, and a touch on the intercepting layout closes the keyboard.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.chat.KeyboardListener;
import com.m4399.gamecenter.plugin.main.listeners.SearchListener;
import com.m4399.gamecenter.plugin.main.family.FamilySearchAssociateProvider;
import com.m4399.gamecenter.plugin.main.models.family.FamilySearchAssociateModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.AssociateWordHolder;
import com.m4399.gamecenter.plugin.main.views.chat.InterceptTouchRelativeLayout;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FamilySearchAssociateFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener<ServerModel> {

    private AssociateAdapter adapter;
    /**
     * Created in the constructor, so it exists before any view or load takes place; setKeyWorld
     * writes the search key into it.
     */
    private FamilySearchAssociateProvider dataProvider;
    /**
     * The last key given to setKeyWorld. It is passed to the adapter after each load so that rows
     * are bound against it.
     */
    private String keyWord;

    private InterceptTouchRelativeLayout interceptLayout;

    private SearchListener searchListener;

    public FamilySearchAssociateFragment() {
        if (dataProvider == null) {
            dataProvider = new FamilySearchAssociateProvider();
        }
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (adapter == null) {
            adapter = new AssociateAdapter(recyclerView);
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        adapter.replaceAll(dataProvider.getSearchAssociateModels());
        adapter.setKeyWord(keyWord);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_search_associate;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        interceptLayout = (InterceptTouchRelativeLayout) mainView.findViewById(R.id.rl_family_search_associate);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getAdapter().setOnItemClickListener(this);
        // The intercepting layout calls keyboardHide, which closes the keyboard while the user is
        // over the suggestion list.
        interceptLayout.setKeyboardHideListener(new KeyboardListener() {
            @Override
            public void keyboardHide() {
                KeyboardUtils.hideKeyboard(getContext(), interceptLayout);
            }
        });
    }

    /**
     * Only stores the key. Callers must call reloadData afterwards to fetch suggestions for it.
     */
    public void setKeyWorld(String keyWorld) {
        this.keyWord = keyWorld;
        dataProvider.setSearchAssociateKey(keyWorld);
    }

    public void reloadData() {
        onReloadData();
    }

    @Override
    public void onItemClick(View view, ServerModel model, int position) {
        if (searchListener != null) {
            // The cast holds because AssociateAdapter is typed to FamilySearchAssociateModel rows.
            // Without a listener a tap does nothing.
            FamilySearchAssociateModel associateModel = (FamilySearchAssociateModel) model;
            searchListener.onSearch(associateModel.getFamilyName());
        }
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    @Override
    protected void onDataSetEmpty() {
        // An empty result clears the rows, so suggestions left from the previous keyword are not
        // shown.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    protected void onAttachLoadingView(boolean isAttach) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released and nulled, so getAdapter builds a new one if the view is
        // created again.
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }

    private static class AssociateAdapter extends RecyclerQuickAdapter<FamilySearchAssociateModel, RecyclerQuickViewHolder> {

        /**
         * Copy of the keyword used when binding rows; it is set after each replaceAll.
         */
        private String keyWord;

        public AssociateAdapter(RecyclerView view) {
            super(view);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_gamehub_detail_search_associate;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
            return new AssociateWordHolder(getContext(), view);
        }

        @Override
        protected int getViewType(int position) {
            // All rows use one layout and one view type.
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position,
                                            int viewType, boolean isRecoverable) {
            // Each row receives the current keyword and its family name, and AssociateWordHolder
            // draws them.
            FamilySearchAssociateModel model = getData().get(position);
            ((AssociateWordHolder) holder).setAssociateWord(this.keyWord, model.getFamilyName());
        }

        public void setKeyWord(String keyWord){
            this.keyWord = keyWord;
        }
    }
}
