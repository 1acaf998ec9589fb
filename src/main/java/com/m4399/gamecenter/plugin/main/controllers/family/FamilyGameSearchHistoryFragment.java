/*
 * Lists up to five past search words; a tap reruns one, a long press deletes one, and a footer
 * wipes them all. The history provider supplies the words, and onDataSetChanged copies them into
 * the local adapter and shows the list. onDataSetEmpty and the clear footer hide it. Owners call
 * reloadData to refresh after a new search, and they receive chosen words through the
 * SearchListener they register.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.SearchListener;
import com.m4399.gamecenter.plugin.main.models.search.SearchHistoryModel;
import com.m4399.gamecenter.plugin.main.family.FamilySearchHistoryProvider;
import com.m4399.support.controllers.PageDataFragment;

import java.util.ArrayList;
import java.util.List;

public class FamilyGameSearchHistoryFragment extends PageDataFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView historyList;
    private HistoryAdapter adapter;
    private FamilySearchHistoryProvider historyProvider;
    private SearchListener searchListener;
    private View footerView;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_search_history;
    }

    @Override
    protected void initView(ViewGroup viewGroup, Bundle bundle) {
        historyList = (ListView) mainView.findViewById(R.id.searchHistoryListView);
        adapter = new HistoryAdapter();
        historyList.setOnItemClickListener(this);
        historyList.setOnItemLongClickListener(this);

        // The footer goes in before setAdapter, which older platform versions require, so the
        // ListView wraps this adapter with footer support.
        addClearHistoryFooter();

        historyList.setAdapter(adapter);

        this.historyList.setVisibility(View.GONE);
    }

    private void addClearHistoryFooter() {
        // This guard keeps a second call from adding another footer.
        if (footerView == null) {
            this.footerView = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_game_search_clear_history_footer, historyList, false);
            this.footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears stored history and hides the list without reloading; the adapter
                    // keeps its old rows until the next load.
                    historyProvider.clearSearchHistory();
                    historyList.setVisibility(View.GONE);
                }
            });

            this.historyList.addFooterView(footerView);

        }
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Created lazily here. The footer and item handlers use this field, so they rely on the
        // framework having asked for the provider first.
        if (historyProvider == null) {
            historyProvider = new FamilySearchHistoryProvider();
        }
        return historyProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // initView starts the list hidden, so the footer alone is not shown before any history
        // loads.
        historyList.setVisibility(View.VISIBLE);
        adapter.replaceItems(historyProvider.getSearchHistoryList());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KeyboardUtils.hideKeyboard(getActivity(), view);
        if (searchListener != null) {
            // parent.getAdapter() is the footer-aware wrapper, so positions map straight to the
            // history rows above the footer.
            SearchHistoryModel model = (SearchHistoryModel) parent.getAdapter().getItem(position);
            searchListener.onSearch(model.getSearchWord());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SearchHistoryModel model = (SearchHistoryModel) parent.getAdapter().getItem(position);
        // Deletes that one entry and reloads. Returning true consumes the long press so no click
        // search follows.
        historyProvider.deleteSingleHistory(model);
        onReloadData();
        return true;
    }

    public void reloadData() {
        onReloadData();
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }


    private static class HistoryAdapter extends BaseAdapter {
        private List<SearchHistoryModel> items = new ArrayList<>();

        /**
         * Copies into its own list, so later changes to the provider's list do not alter the rows
         * until the next replace.
         */
        public void replaceItems(List<SearchHistoryModel> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * With 8 stored words, getCount returns 5 and only items 0 to 4 are drawn, while getItem
         * and getView still index the full list.
         */
        @Override
        public int getCount() {
            //只显示5个搜索历史
            return items.size() <= 5 ? items.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.m4399_cell_search_history_list, parent, false);
            }

            // The row is only filled when the inflated cell is itself a TextView; otherwise the
            // view is returned unchanged.
            if (convertView instanceof TextView) {
                TextView textView = (TextView) convertView;
                String text = items.get(position).getSearchWord();
                textView.setText(text);
            }
            return convertView;
        }
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected void onDataSetEmpty() {
        // Hides the whole list, footer included, when no history remains.
        this.historyList.setVisibility(View.GONE);
    }
}
