/*
 * Shows the saved search history in a ListView with a footer that clears all entries. The provider
 * is created in onCreate. initView wires up the list, builds the footer and attaches it, and the
 * base load flow then calls onDataSetChanged or onDataSetEmpty. Both callbacks rebind the list.
 * Tapping a row starts a search for its word, and tapping the layout background reports a
 * blank-area click. An empty history uses its own empty-view layout.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.SearchHistoryDataProvider;
import com.m4399.gamecenter.plugin.main.models.search.SearchHistoryModel;
import com.m4399.support.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录
 */
public class GameHubSearchHistoryFragment extends BaseGameHubSearchFragment implements AdapterView.OnItemClickListener {
    /**
     * Created once in initFooterView. It must exist before bindHistoryList runs, which reads it
     * unconditionally.
     */
    private View footerView;
    private SearchHistoryDataProvider historyProvider;
    private SearchHistoryAdapter adapter;
    private ListView historyListView;
    private LinearLayout historyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than at field declaration, so getPageDataProvider depends on
        // onCreate running before the first load.
        historyProvider = new SearchHistoryDataProvider();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_search_history;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return historyProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        // Same value as the sibling search fragments, passed to the base class's load scheduling.
        return 1;
    }

    @Override
    protected void onDataSetChanged() {
        // The changed and empty callbacks both go through bindHistoryList, so the footer and the
        // list stay in step.
        bindHistoryList();
    }

    @Override
    protected void onAttachLoadingView(boolean attachOrDetach) {

    }

    /**
     * This shows the clear footer only when there is history. It builds the
     * adapter on the first call and swaps its data on later calls.
     */
    private void bindHistoryList() {
        // For example, two saved entries make the footer visible and give the adapter an array of
        // length 2; an empty list hides the footer.
        ArrayList<SearchHistoryModel> historyList = historyProvider.getSearchHistoryList();
        if (historyList.isEmpty()) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        // The adapter is built lazily on the first bind, not in initView, so before any data
        // arrives the ListView has only the footer.
        if (adapter == null) {
            adapter = new SearchHistoryAdapter(historyList);
            historyListView.setAdapter(adapter);
        } else {
            adapter.setHistoryList(historyList);
        }
    }

    @Override
    protected void onDataSetEmpty() {
        bindHistoryList();
    }

    @Override
    protected void initView(ViewGroup contentView, Bundle savedInstanceState) {
        historyLayout = (LinearLayout) mainView.findViewById(R.id.searchHistoryLayout);
        historyLayout.setOnClickListener(this);
        historyListView = (ListView) mainView.findViewById(R.id.searchHistoryListView);
        historyListView.setOnItemClickListener(this);
        // Must run before addFooterView, because initFooterView is what creates footerView.
        initFooterView();
        historyListView.addFooterView(footerView);
        KeyboardUtils.registerActionHideInputListener(getActivity(), historyListView);
    }

    private void initFooterView() {
        // The null guard makes later calls reuse the same footer and its listener instead of
        // inflating a new one.
        if (footerView == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflates against the ListView so it gets the right layout params, with attachToRoot
            // false because addFooterView does the attaching.
            footerView = inflater.inflate(R.layout.m4399_view_game_search_clear_history_footer, historyListView, false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the footer at once, clears the provider's data, and rebinds so the
                    // list shows what the provider now holds. clearSearchHistory runs after that.
                    footerView.setVisibility(View.GONE);
                    historyProvider.clearAllData();
                    bindHistoryList();
                    historyProvider.clearSearchHistory();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == historyLayout) {
            // Unlike the suggestion fragment, this check runs without a null check on the
            // listener.
            mGameHubSearchListener.onSearchBlankAreaClick();
        }
    }

    public void reloadData() {
        onReloadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through parent.getAdapter() because the ListView wraps the adapter once
        // a footer is added. For the footer position it returns null, so the null check below
        // skips footer taps.
        SearchHistoryModel model = (SearchHistoryModel) parent.getAdapter().getItem(position);
        if (mGameHubSearchListener!=null && model != null) {
            mGameHubSearchListener.onSearch(model.getSearchWord());
        }
    }

    /**
     * Not used here, because this list is a ListView that reports clicks through the AdapterView
     * listener above.
     */
    @Override
    public void onItemClick(View view, ServerModel model, int position) {

    }

    @Override
    protected EmptyView onCreateEmptyView() {
        // Replaces the base class's empty view with the history-specific empty layout.
        return new HistoryEmptyView(getActivity());
    }

    private static class HistoryEmptyView extends EmptyView{

        public HistoryEmptyView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.m4399_view_gamehub_search_history_empty_layout;
        }
    }

    private static class SearchHistoryAdapter extends BaseAdapter {
        private SearchHistoryModel[] historyItems;

        public SearchHistoryAdapter(List<SearchHistoryModel> historys) {
            setHistoryList(historys);
        }

        /**
         * Copies the list into an array so later changes to the provider's list do not affect the
         * rows until the next call. A null list becomes an empty array, so getCount returns 0
         * rather than failing.
         */
        public void setHistoryList(List<SearchHistoryModel> historyList) {
            if (historyList == null) {
                historyItems = new SearchHistoryModel[0];
            } else {
                historyItems = historyList.toArray(new SearchHistoryModel[historyList.size()]);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return historyItems.length;
        }

        @Override
        public Object getItem(int position) {
            return historyItems[position];
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since the rows have no stable identifier.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchHistoryModel historyModel = historyItems[position];
            View view;
            // Reuses convertView when the ListView supplies one, and inflates only for new rows.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.m4399_cell_search_history_list, parent, false);
            } else {
                view = convertView;
            }

            // Sets the text only when the row layout's root is a TextView, and otherwise returns
            // the view unchanged.
            if (view instanceof TextView) {
                TextView historyView = (TextView) view;
                historyView.setText(historyModel.getSearchWord());
            }
            return view;
        }
    }


}
