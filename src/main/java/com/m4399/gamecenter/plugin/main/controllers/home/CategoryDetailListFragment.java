/*
 * Lists the games of one category or tag page, paging them in through a CategoryGameListProvider
 * that an owner configures with ids, subtype, mode and an optional game-size filter. Loading is
 * gated: loadDataIfVisible acts only once the view exists, the fragment is visible and
 * setDataProvider has marked the provider ready, and it is retried from each of those events.
 * switchProviderTagId changes the filter, empties the provider and asks for a scroll to the top on
 * the next render. When nothing is found, the empty view is wrapped in a scroll container sized to
 * the fragment, and onBefore removes that container when a new load begins.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GameListAdapter;
import com.m4399.gamecenter.plugin.main.home.provider.CategoryGameListProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryGameSizeModel;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.EmptyView;

import java.util.ArrayList;

/**
 * 分类详情界面
 */
public class CategoryDetailListFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    private GameListAdapter gameListAdapter;
    private CategoryGameListProvider dataProvider = new CategoryGameListProvider();
    private int categoryId;
    private int tagId;
    private EmptyView emptyView;
    /**
     * viewCreated and providerReady are two of the three conditions in loadDataIfVisible;
     * providerReady becomes true only in setDataProvider.
     */
    private boolean viewCreated = false;
    private boolean isNewGame = false;
    private NestedScrollView scrollContainer;
    private int categoryMode;
    private boolean providerReady = false;
    private CategoryGameSizeModel gameSizeModel;
    /**
     * Set by switchProviderTagId and consumed once by onDataSetChanged.
     */
    private boolean needScrollToTop;
    private String subtype = "";

    /**
     * 设置数据供给需要的关键字段，并同步到当前provider。
     *
     * @param categoryId   分类id
     * @param tagId        tag id
     * @param subtype      子类别
     * @param categoryMode 不为2时分类id与tag id互换传给provider
     */
    public void setProviderParams(int categoryId, int tagId, String subtype, int categoryMode) {
        this.categoryId = categoryId;
        this.tagId = tagId;
        this.subtype = subtype;
        this.categoryMode = categoryMode;

        // Pushes the new values into the provider at once, so the next load uses them.
        if (null != dataProvider) {
            setupDataProvider();
        }
    }

    @Override
    protected boolean isSupportScrollToTop() {
        return false;
    }

    public void setDataProvider(CategoryGameListProvider dataProvider) {
        // A null argument keeps the current provider; either way it is reconfigured from the
        // stored params, marked ready, and loaded at once if the view exists and is visible.
        this.dataProvider = null != dataProvider ? dataProvider : this.dataProvider;

        setupDataProvider();

        providerReady = true;
        loadDataIfVisible(getUserVisibleHint());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadDataIfVisible(getUserVisibleHint());
        // Called without a null check, so initView must already have created the adapter.
        gameListAdapter.onUserVisible(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (null != savedInstanceState) {
            // isNewGame is only restored here; when true, game taps also log the new-game event.
            isNewGame = savedInstanceState.getBoolean("intent.extra.category.form.new.game", false);
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        UMengEventUtils.onEvent("returnto_top_toolbar_click", "分类详情");
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != gameListAdapter) {
            gameListAdapter.onUserVisible(getUserVisible());
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes before the view exists are ignored here; onViewCreated checks the
        // hint itself.
        if (viewCreated && null != dataProvider) {
            if (null != gameListAdapter) {
                gameListAdapter.onUserVisible(isVisibleToUser);
            }
            loadDataIfVisible(isVisibleToUser);
        }
    }

    private void loadDataIfVisible(boolean visibleToUser) {
        if (viewCreated && visibleToUser && providerReady) {
            // An empty provider is reset and fetched anew; one that already holds games is shown
            // again through onSuccess without a request.
            if (dataProvider.isEmpty()) {
                dataProvider.reset();
                onReloadData();
            } else {
                onSuccess();
            }
        }
    }

    private void setupDataProvider() {
        // Mode 2 passes the ids as given and any other mode swaps them, e.g. categoryId 5 and
        // tagId 9 with mode 1 send category 9 and tag 5. The game size is null when no size model
        // is set.
        int category = categoryMode == 2 ? categoryId : tagId;
        int tag = categoryMode == 2 ? tagId : categoryId;
        String gameSize = gameSizeModel == null ? null : gameSizeModel.getValue();

        this.dataProvider.setTagId(tag);
        this.dataProvider.setCategoryId(category);
        this.dataProvider.setGameSize(gameSize);
        this.dataProvider.setSubtype(this.subtype);
    }

    public void setNewGame(boolean isNewGame) {
        dataProvider.setNewGame(isNewGame);
    }

    public void switchProviderTagId(int tagId, CategoryGameSizeModel model) {
        this.tagId = tagId;
        gameSizeModel = model;
        // Refreshes the empty tip so it names the new size model's title.
        updateEmptyTip();

        setupDataProvider();
        dataProvider.reset();
        // Clearing the game list makes the provider empty, so loadDataIfVisible fetches afresh
        // instead of showing the old results again.
        dataProvider.getGameList().clear();
        needScrollToTop = true;

        loadDataIfVisible(getUserVisibleHint());
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        return gameListAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Switches the provider to network loading each time it is requested.
        dataProvider.useHttpDataSource();
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        ArrayList<GameModel> gameListModel = dataProvider.getGameList();
        gameListAdapter.replaceAll(gameListModel);

        if (needScrollToTop) {
            // Scrolls only after a filter switch, so ordinary page loads keep the scroll position.
            recyclerView.getLayoutManager().scrollToPosition(0);
            needScrollToTop = false;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        gameListAdapter = new GameListAdapter(recyclerView);
        gameListAdapter.setOnItemClickListener(this);
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataProvider.reset();
        if (null != gameListAdapter) {
            gameListAdapter.onDestroy();
        }
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        if (emptyView == null) {
            emptyView = new EmptyView(getContext());
        }
        updateEmptyTip();

        // The empty state is shown without its button.
        emptyView.getEmptyBtn().setVisibility(View.GONE);
        return emptyView;
    }

    private void updateEmptyTip() {
        if (emptyView != null) {
            // A missing size model or title puts an empty name into the tip's format string.
            String categoryName = gameSizeModel == null ? "" : gameSizeModel.getTitle();
            if (categoryName == null) {
                categoryName = "";
            }
            emptyView.setEmptyTip(getString(R.string.category_game_not_found, categoryName));
        }
    }

    @Override
    public void onBefore() {
        super.onBefore();
        if (getActivity() != null) {
            (getActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (scrollContainer != null && scrollContainer.getParent() != null) {
                        scrollContainer.removeView(emptyView);
                        ((ViewGroup) scrollContainer.getParent()).removeView(scrollContainer);
                    }
                }
            });
        }
    }

    @Override
    protected void onDataSetEmpty() {
        if (emptyView == null) {
            emptyView = onCreateEmptyView();
        }

        if (emptyView != null) {
            // Built only while the empty view is detached, so a second empty result does not add a
            // second container.
            if (emptyView.getParent() == null) {
                // Wraps the empty view in a NestedScrollView that goes into mainView right after
                // the toolbar when one is shown, and first otherwise.
                scrollContainer = new NestedScrollView(getActivity());
                scrollContainer.addView(emptyView);
                LinearLayout container = (LinearLayout) emptyView.getChildAt(0);
                // The inner layout takes the fragment's current pixel size with centred content,
                // so the tip sits in the middle of the visible area.
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(mainView.getWidth(),
                        mainView.getHeight());
                container.setLayoutParams(layoutParam);
                container.setGravity(Gravity.CENTER);
                ((LinearLayout) mainView).addView(scrollContainer,
                        isSupportToolBar() ? 1 : 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void onItemClick(View v, Object o, int position) {
        // Items that are not GameModels, or whose isEmpty is true, open nothing.
        if (o instanceof GameModel && !((GameModel) o).isEmpty()) {
            GameModel model = (GameModel) o;
            RouteManager.getInstance().openGameDetail(getActivity(), model);

            if (isNewGame) {
                UMengEventUtils.onEvent("app_newgame_all_newgame_item");
            }
        }
    }
}
