/*
 * Shows the user's favorited games as a pull-to-refresh list and keeps it in step with favorite
 * changes. A FavoriteListProvider loads the list, and onDataSetChanged copies it into
 * mGameFavorites and the adapter and reports the count to the host activity. The activity is also
 * told whether the list has items, so it can enable the edit item. RxBus events then patch the
 * list in place: a favorite-completed event removes or restores a game through updateFavoriteList,
 * and a subscribe event flips one game's subscribed flag. In edit mode, a row's cancel control
 * starts an unfavorite whose result returns through that same completed event.
 */
package com.m4399.gamecenter.plugin.main.controllers.favorites;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.favorite.FavoriteListProvider;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.favorite.FavoriteGameModel;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.viewholder.favorite.FavoriteGameViewHolder;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 功能：游戏收藏
 *
 */

public class GameFavoriteFragment extends PullToRefreshRecyclerFragment implements FavoriteActivity.GameEditListener, RecyclerQuickAdapter.OnItemClickListener {

    private GameListAdapter gameAdapter;
    protected ArrayList<FavoriteGameModel> mGameFavorites;
    /**
     * Public because FavoriteActivity reads this page's game list directly when switching to its
     * tab.
     */
    public FavoriteListProvider mCollectListDataProvider;
    private GameFavoriteCountListener gameCountListener;
    /**
     * Holds the last game removed from the list, with removedIndex as its former position, so
     * re-favoriting that game puts it back in place without a reload.
     */
    private FavoriteGameModel removedModel;
    private int removedIndex;
    /**
     * The count shown in the tab title: taken from the provider on each load, then adjusted by one
     * for each local add or remove.
     */
    private int gameCount;
    private View tabShade;


    public void setOnGameCountFragmentListener(GameFavoriteCountListener listener) {
        this.gameCountListener = listener;
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (gameAdapter != null) {
            gameAdapter.onUserVisible(visible);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events for the fragment's whole life.
        RxBus.get().register(this);

        if (mCollectListDataProvider == null) {
            mCollectListDataProvider = new FavoriteListProvider();
        }
        // Collect type 0 is also the type passed to FavoriteManager when a row is cancelled.
        mCollectListDataProvider.setCollectTypeEnum(0);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if(gameAdapter == null) {
            gameAdapter = new GameListAdapter(recyclerView);
        }

        return gameAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return mCollectListDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        mGameFavorites = mCollectListDataProvider.getGameCollects();
        gameCount = mCollectListDataProvider.getCollectCount();

        gameAdapter.replaceAll(mGameFavorites);

        if (gameCountListener != null) {
            gameCountListener.onGameCountChange(gameCount);
        }
        // Position 0 is this page's tab, and the activity ignores the call unless that tab is
        // showing.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof FavoriteActivity) {
            ((FavoriteActivity) getActivity()).dispatchOnEditStatusChanged(0, !mGameFavorites.isEmpty(), false);
        }
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        // An empty load disables the edit item while this tab is showing.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof FavoriteActivity) {
            ((FavoriteActivity) getActivity()).dispatchOnEditStatusChanged(0, false, false);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("intent.action.game.subscribe")})
    public void onReceiveSubscribeResult(Intent intent) {

        // Events can arrive before the first load or after onDestroy has cleared these fields.
        if (gameAdapter == null || mCollectListDataProvider == null){
            return;
        }

        boolean isSubscribe = intent.getBooleanExtra("intent.extra.is.subscribe.game;", false);
        int gameId = intent.getIntExtra("intent.extra.game.id", 0);

        ArrayList<FavoriteGameModel> gameModels = mCollectListDataProvider.getGameCollects();
        for (int i = 0; i < gameModels.size(); i++) {
            FavoriteGameModel gameModel = gameModels.get(i);
            // Only the first game with the matching id is updated, and only its row is redrawn.
            if (gameModel.getAppId() == gameId) {
                gameModel.setSubscribed(isSubscribe);
                gameAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        EmptyView view = super.onCreateEmptyView();
        // The empty view's button reloads the list and logs the page it was pressed on.
        view.onEmptyBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPageReload();
                Map<String, String> event = new HashMap<>();
                event.put("empty_click", "游戏");
                UMengEventUtils.onEvent("ad_favourite_guide", event);
            }
        });

        return view.setEmptyTip(R.string.game_favorite_no_data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameAdapter != null) {
            gameAdapter.onDestroy();
            gameAdapter = null;
        }
        if(mGameFavorites != null) {
            mGameFavorites.clear();
            mGameFavorites = null;
        }
        RxBus.get().unregister(this);

        removedModel = null;
        gameCountListener = null;

        // The event handlers check fields cleared here and return early once they are null.
        recyclerView = null;
        mCollectListDataProvider = null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview_with_shade;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 第一条上方留出间距
                if (recyclerView.getChildAdapterPosition(view) == 0) {
                    outRect.top = (int) getResources().getDimension(R.dimen.md_base_padding);
                }
            }
        });

        tabShade = mainView.findViewById(R.id.tab_shade);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the shade while the first row is fully visible, at the top of the list. It
                // shows the shade after scrolling down, but never for an empty list.
                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                    if (tabShade != null) {
                        tabShade.setVisibility(View.GONE);
                    }
                } else if(tabShade != null && recyclerView.getAdapter().getItemCount() != 0) {
                    tabShade.setVisibility(View.VISIBLE);
                }

            }

        });

        // getAdapter creates the adapter on its first call, so the click listener and later
        // isEditState calls use this same instance. The registration that follows casts the host
        // to FavoriteActivity.
        getAdapter().setOnItemClickListener(this);

        ((FavoriteActivity) getActivity()).setOnGameEditListener(this);
    }

    @Override
    public void isEditState(boolean isEdit) {
        // Needs the adapter created in initView; the adapter redraws every row with the new mode.
        gameAdapter.setEditMode(isEdit);
    }

    @Override
    public void onItemClick(View view, Object model, int position) {
        UMengEventUtils.onEvent("ad_favourite_item", "游戏");
        // Reads the adapter's data rather than mGameFavorites and treats the row as a GameModel to
        // open its detail page.
        GameModel gameModel = (GameModel) gameAdapter.getData().get(position);
        if (gameModel != null) {
            RouteManager.getInstance().openGameDetail(getActivity(), gameModel);
        }
    }

    /**
     * Handles the result of any favorite change, including those started by this page's own cancel
     * clicks.
     */
    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    public void onFavoriteCompleted(Bundle bundle) {
        if (mGameFavorites == null) {
            return;
        }
        boolean isFavorite = bundle.getBoolean("intent.extra.is.favorite");
        int shareSuccess = bundle.getInt("intent.action.share.success");
        int id = bundle.getInt("intent.extra.favorite.id");
        // Only a share-success value of 0 updates the list; any other value leaves it untouched.
        if (shareSuccess == 0) {
            updateFavoriteList(isFavorite, id);
            // needResetTitle is true here, so the activity leaves edit mode if this change emptied
            // the visible list.
            if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof FavoriteActivity) {
                ((FavoriteActivity) getActivity()).dispatchOnEditStatusChanged(0, !mGameFavorites.isEmpty(), true);
            }
        }
    }


    /**
     * 当收藏成功时，在收藏列表中更新该游戏的收藏状态，调整列表；
     *
     * @param isFavorite 收藏成功还是取消收藏成功；
     * @param id         游戏id
     */
    private void updateFavoriteList(boolean isFavorite, int id) {
        if (isFavorite) {
            // Favoriting a game into an empty list reloads from the provider, since there is no
            // local entry to restore.
            if (mGameFavorites.size() == 0) {
                onReloadData();
            } else {
                // Scans the whole list; the flag only records whether the id is already present.
                boolean finded = false;
                for (FavoriteGameModel gameModel : mGameFavorites) {
                    if (gameModel.getAppId() == id) {
                        finded = true;
                    }
                }

                // A game missing from the list that matches removedModel is reinserted at its old
                // index, capped at the list size. For example, a game removed from index 4 of a
                // list that now holds 3 items goes to index 3, the end.
                if (!finded && removedModel != null && removedModel.getAppId() == id) {
                    mGameFavorites.add(Math.min(removedIndex, mGameFavorites.size()), removedModel);
                    removedModel = null;
                    gameCount++;
                } else if (!finded) {
                    onReloadData();
                }
            }
        } else {
            // An id of 0 is ignored for removals.
            if (id != 0) {
                for (FavoriteGameModel gameFavoriteModel : mGameFavorites) {
                    if (gameFavoriteModel != null) {
                        if (gameFavoriteModel.getAppId() == id) {
                            // Remembers the game and its position before removing it, so a
                            // re-favorite can restore it; only the first match is removed.
                            removedModel = gameFavoriteModel;
                            removedIndex = mGameFavorites.indexOf(gameFavoriteModel);
                            mGameFavorites.remove(gameFavoriteModel);
                            gameCount--;
                            // Removing the last game triggers a reload, so the empty state comes
                            // from the provider.
                            if(mGameFavorites.size() == 0){
                                onReloadData();
                            }
                            break;
                        }
                    }
                }
            }
        }

        // Whichever branch ran, the adapter is refilled from mGameFavorites and the new count is
        // reported.
        gameAdapter.replaceAll(mGameFavorites);
        if (gameCountListener != null) {
            gameCountListener.onGameCountChange(gameCount);
        }
    }


    /**
     * A download-aware list adapter with one row type. Edit mode is a flag stored here and copied
     * into each model when its row binds.
     */
    private class GameListAdapter extends DownloadCellAdapter {

        private boolean isEditMode;

        public GameListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            isEditMode = false;
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_game_favorite_list;
        }

        protected FavoriteGameViewHolder createGameViewHolder(View view, int viewType) {
            return new FavoriteGameViewHolder(getContext(), view);
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View inflate, int viewType) {
            return createGameViewHolder(inflate, viewType);
        }

        protected void bindGameViewHolder(final FavoriteGameViewHolder holder, final int position, int viewType, boolean isFirst) {
            final FavoriteGameModel favoriteModel = (FavoriteGameModel) getData().get(position);
            if (favoriteModel == null) {
                Timber.e("FavoriteGameModel instance is null");
                return;
            }
            // Copying the flag into the model lets the view holder render edit state from the
            // model alone in bindView.
            favoriteModel.setEdit(isEditMode);
            holder.bindView(favoriteModel);

            // The cancel control asks FavoriteManager to change this game's favorite with type 0
            // and remembers the model. The list itself changes only when the completed event comes
            // back through onFavoriteCompleted.
            holder.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity context = GameFavoriteFragment.this.getContext();
                    FavoriteManager.getInstance().setFavorite(context, 0, true, favoriteModel.getAppId());
                    UMengEventUtils.onEvent("ad_favourite_cancel", "游戏");
                    removedModel = favoriteModel;
                }
            });
        }

        /**
         * Redraws all rows, so every bound model picks up the new flag.
         */
        public void setEditMode(boolean isEdit) {
            this.isEditMode = isEdit;
            notifyDataSetChanged();
        }


        /**
         * Declares the download-change subscription on this adapter, while the handling stays in
         * the parent class.
         */
        @Override
        @Subscribe(
                tags = {@Tag("tag.download.changed")}
        )
        @Keep
        public void onDownloadChanged(NotifDownloadChangedInfo downloadChangedInfo) {
            super.onDownloadChanged(downloadChangedInfo);
        }


        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isFirst) {
            bindGameViewHolder((FavoriteGameViewHolder) holder, position, viewType, isFirst);
        }
    }

}
