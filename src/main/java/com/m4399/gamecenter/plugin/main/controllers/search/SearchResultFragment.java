/*
 * Shows search results for a key set by SearchGameActivity, which either adds this page or calls
 * loadData on it. When data arrives, an Integer marker is put into the provider's game list at
 * index 10, or at the end of shorter lists, and the adapter draws it as an ask-for-game row. An
 * empty result makes the activity show its no-data page. A tap on the marker row opens the request
 * dialog, and a tap on a game opens its detail page.
 */
package com.m4399.gamecenter.plugin.main.controllers.search;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GameListAdapter;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.providers.search.SearchGameProvider;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.viewholder.search.KeywordNotFoundViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchResultFragment extends PullToRefreshRecyclerFragment implements
        RecyclerQuickAdapter.OnItemClickListener {

    private String searchKey;
    private SearchGameAdapter adapter;
    /**
     * Holds the key, tag id and fetched list; it is reset and its list cleared in onDestroy.
     */
    private SearchGameProvider searchProvider = new SearchGameProvider();
    private int searchTagId;

    /**
     * recyclerView is null until initView; once built, a new key scrolls the list back to the top.
     */
    public void setSearchKey(String mSearchKey) {
        this.searchKey = mSearchKey;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        // When the suggestion overlay is showing as this page resumes, the title is set before
        // super.onResume runs.
        if (getContext() != null && ((SearchGameActivity) getContext()).isSearchAssociateVisible()) {
            setTitle("联想");
        }
        super.onResume();
    }

    public void loadData() {
        if (searchProvider != null) {
            searchProvider.reset();
            searchProvider.setSearchKey(searchKey);
            searchProvider.reloadData(this);
            searchProvider.setSearchTagId(searchTagId);
            // Resetting the marker index to 0 stops addAskForGameCell from removing an index that
            // belongs to the old list.
            adapter.setAskForGamePosition(0);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh brings a new list too, so the stale marker index is cleared here as well.
        adapter.setAskForGamePosition(0);
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        if (adapter != null) {
            adapter.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected int getPullMode() {
        return 2;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Kept hidden until the first data arrives in onDataSetChanged.
        recyclerView.setVisibility(View.GONE);
        adapter = new SearchGameAdapter(recyclerView);
        adapter.setShouldConsumeSubscribe(false);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // getInt returns 0 when the argument is absent, the value the activity treats as a keyword
        // search.
        searchTagId = bundle.getInt("intent.extra.search.tagid");
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    public void onStart() {
        // If the provider still holds results for a different key, they are reset before the base
        // class starts.
        if (!(searchProvider.getSearchKey().equals(searchKey))) {
            searchProvider.reset();
        }
        super.onStart();
    }

    @Override
    protected void onDataSetChanged() {
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setKeyWord(searchKey);
        List<GameModel> searchedGameList = searchProvider.getSearchedGameList();
        // The marker is inserted into the provider's own list before it is handed to the adapter.
        addAskForGameCell(searchedGameList);
        adapter.replaceAll(searchedGameList);
        KeyboardUtils.hideKeyboard(getContext(), recyclerView);
    }

    /**
     * The list can still hold the previous marker, so a nonzero stored index is removed first.
     * Example: 25 games put the marker at index 10; 6 games append it at index 6. An empty list
     * gets none. Because the marker always follows at least one game, it never sits at index 0,
     * which is why 0 can mean no marker.
     */
    private void addAskForGameCell(List searchedGameList) {
        int askforPosition = adapter.getAskForGamePosition();
        //先把老的删除掉
        if (askforPosition != 0 && askforPosition < searchedGameList.size()) {
            searchedGameList.remove(askforPosition);
        }
        if (!searchedGameList.isEmpty()) {
            //处理新的AskFor
            if (searchedGameList.size() > 10) {
                int position = 10;
                // Only the Integer type is checked by getViewType; the stored value does not
                // decide anything.
                searchedGameList.add(position, Integer.valueOf(position));
                adapter.setAskForGamePosition(position);
            } else {
                searchedGameList.add(Integer.valueOf(10));
                adapter.setAskForGamePosition(searchedGameList.size() - 1);
            }
        }
    }

    @Override
    protected void onDataSetEmpty() {
        // The host activity is cast to SearchGameActivity to push the no-data page.
        adapter.onDestroy();
        ((SearchGameActivity) getActivity()).showNoDataFragment();
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // The base class gets the current tag id and key each time it asks for the provider.
        searchProvider.setSearchTagId(searchTagId);
        searchProvider.setSearchKey(searchKey);
        return searchProvider;
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        KeyboardUtils.hideKeyboard(getActivity(), view);
        // An Integer item is the marker row; every other item is treated as a GameModel.
        if (o instanceof Integer) {
            requestGame();
        } else {
            RouteManager.getInstance().openGameDetail(getActivity(), (GameModel) o);
        }
    }

    private void requestGame() {
        RequestGameDialog requestGameDialog = new RequestGameDialog(getActivity());
        requestGameDialog.showAskForDialog(searchKey, new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Unlike the no-data page, success here also logs an event labelled as a search
                // that had results.
                ToastUtils.showToast(getContext(), "发送成功，感谢您的反馈");
                UMengEventUtils.onEvent("ad_search_game_ask_for_game", "有结果");
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int totalCount, JSONObject jsonObject) {
                // On failure the key is removed from the persisted asked-for list, and a missing
                // list is treated as empty.
                ArrayList<String> askedGames = (ArrayList<String>) ObjectPersistenceUtils.getObject("pref.is.search.game.ask.for.list");
                if (askedGames == null) {
                    askedGames = new ArrayList<>();
                }
                askedGames.remove(searchKey);
                ObjectPersistenceUtils.putObject("pref.is.search.game.ask.for.list", askedGames);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the provider's list and the key means a new instance starts with no results
        // from this search.
        searchProvider.reset();
        searchProvider.getSearchedGameList().clear();
        searchKey = "";
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    /**
     * GameListAdapter with one extra row type, 1, for the Integer marker, whose index it stores.
     */
    private static class SearchGameAdapter extends GameListAdapter {

        private String keyWord;
        /**
         * 0 means no marker is in the list.
         */
        private int askForGamePosition;

        public SearchGameAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void setKeyWord(String searchKey) {
            this.keyWord = searchKey;
        }

        public void setAskForGamePosition(int askForGamePosition) {
            this.askForGamePosition = askForGamePosition;
        }

        public int getAskForGamePosition() {
            return askForGamePosition;
        }

        @Override
        public void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType,
                                         boolean isInEditMode) {
            // Marker rows get the current keyword; all other rows bind as normal game rows.
            if (getViewType(position) == 1) {
                KeywordNotFoundViewHolder noFoundViewHolder = (KeywordNotFoundViewHolder) holder;
                noFoundViewHolder.setKeyWord(keyWord);
            } else {
                super.onBindItemViewHolder(holder, position, viewType, isInEditMode);
            }
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int type) {
            if (type == 1) {
                //noinspection unchecked
                return new KeywordNotFoundViewHolder(getContext(), itemView);
            }
            return super.createItemViewHolder(itemView, type);
        }

        @Override
        protected int getItemLayoutID(int go) {
            if (go == 1) {
                return R.layout.m4399_cell_search_ask_for_game;
            }
            return super.getItemLayoutID(go);
        }

        @Override
        protected int getViewType(int position) {
            // Only two types come out: 1 for an Integer item and 0 for anything else.
            Object obj = getData().get(position);
            return (obj instanceof Integer) ? 1 : 0;
        }

        @Keep
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Override
        public void onDownloadChanged(NotifDownloadChangedInfo packageEventInfo) {
            super.onDownloadChanged(packageEventInfo);
        }
    }

}
