/*
 * Shows the saved family search words as a list of at most five rows, with a footer that clears
 * the whole history. The page data provider loads the history. When data arrives, onDataSetChanged
 * shows the list and copies the provider's list into the adapter; when there is none,
 * onDataSetEmpty hides the list. Tapping a row hides the keyboard and passes its word to the
 * search listener, if one is set. Long-pressing a row deletes that entry and reloads. initView
 * must create the footer before the first onDataSetChanged, which attaches that footer.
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
import com.m4399.gamecenter.plugin.main.family.SearchHistoryDataProvider;
import com.m4399.support.controllers.PageDataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族搜索历史
 */

public class FamilySearchHistoryFragment extends PageDataFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
    private ListView historyListView;
    private View footerView;
    private HistoryAdapter adapter;
    /**
     * Created lazily by getPageDataProvider. The footer click, the long click and onDataSetChanged
     * all use it without a null check, so they rely on the framework having asked for the provider
     * first.
     */
    private SearchHistoryDataProvider historyProvider;

    /**
     * May stay null. A tap then only hides the keyboard and starts no search.
     */
    private SearchListener searchListener;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_search_history;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        historyListView = (ListView) mainView.findViewById(R.id.searchHistoryListView);
        // The adapter is not put on the list here. onDataSetChanged attaches it after adding the
        // footer, because ListView expects footers to be added before setAdapter on older platform
        // versions.
        adapter = new HistoryAdapter();
        historyListView.setOnItemClickListener(this);
        historyListView.setOnItemLongClickListener(this);

        // Built now so onDataSetChanged has a footer view ready to add on the first load.
        createClearHistoryFooter();
    }

    /**
     * 创建“清除搜索历史”的底部 View（只创建一次）
     */
    private void createClearHistoryFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.m4399_view_game_search_clear_history_footer, historyListView, false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored history and hides the list directly, without a reload. The
                    // footer stays attached for the next time data arrives.
                    historyProvider.clearSearchHistory();
                    historyListView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (historyProvider == null) {
            historyProvider = new SearchHistoryDataProvider();
        }
        return historyProvider;
    }

    @Override
    protected void onDataSetChanged() {
        historyListView.setVisibility(View.VISIBLE);
        // A footer count of zero marks the first non-empty load, so the footer and adapter are
        // attached exactly once. Later loads only replace the adapter's rows.
        if (historyListView.getFooterViewsCount() == 0) {
            historyListView.addFooterView(footerView);
            historyListView.setAdapter(adapter);
        }
        adapter.setHistoryList(historyProvider.getSearchHistoryList());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden whether or not a listener is set.
        KeyboardUtils.hideKeyboard(getActivity(), view);
        if (searchListener != null) {
            // The item is read through the list's own adapter, which wraps ours once a footer is
            // added, so the position matches the visible rows.
            SearchHistoryModel searchHistoryModel = (SearchHistoryModel) parent.getAdapter().getItem(position);
            searchListener.onSearch(searchHistoryModel.getSearchWord());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SearchHistoryModel searchHistoryModel = (SearchHistoryModel) parent.getAdapter().getItem(position);
        // Removes the entry from the provider's store. The reload below then rebuilds the rows
        // from the provider rather than editing the adapter in place.
        historyProvider.deleteSingleHistory(searchHistoryModel);
        onReloadData();
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // row.
        return true;
    }

    public void reloadData() {
        onReloadData();
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    protected void onDataSetEmpty() {
        // Hides the whole list, footer included, so an empty history shows nothing.
        historyListView.setVisibility(View.GONE);
    }

    /**
     * Left empty, so no loading view is attached while history loads.
     */
    @Override
    protected void onAttachLoadingView(boolean sync) {

    }

    /**
     * Keeps its own copy of the rows, so later changes to the provider's list do not show until
     * setHistoryList is called again.
     */
    private static class HistoryAdapter extends BaseAdapter {
        private List<SearchHistoryModel> historyItems = new ArrayList<>();

        public void setHistoryList(List<SearchHistoryModel> list) {
            historyItems.clear();
            // The argument must not be null, since addAll reads it directly.
            historyItems.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Caps the row count at five. For example, eight saved words give five rows; the sixth
            // to eighth are kept in historyItems but never shown.
            return historyItems.size() <= 5 ? historyItems.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            return historyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Inflates a row only when no recycled view is offered, and reuses convertView
            // otherwise.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.m4399_cell_search_history_list, parent, false);
            } else {
                view = convertView;
            }
            // The word is set only when the row's root view is a TextView. Any other root is
            // returned unchanged.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(historyItems.get(position).getSearchWord());
            }
            return view;
        }
    }
}
