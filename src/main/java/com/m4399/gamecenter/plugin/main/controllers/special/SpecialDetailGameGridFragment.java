/*
 * Grid-style album page that flattens the album into one mixed list: a video or picture header,
 * category title rows, rows of games drawn as a grid line, and a condensed comment block. The
 * adapter picks each row's type from the class of its data object and binds it from the shared
 * album provider and the view count provider. Game row and comment holders subscribe to RxBus
 * while attached to the window or when the page becomes visible, and game rows use those events to
 * show or hide a download recommendation grid for one of their games.
 */
package com.m4399.gamecenter.plugin.main.controllers.special;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.special.SpecialDetailCategoryListModel;
import com.m4399.gamecenter.plugin.main.models.special.SpecialDetailCategoryModel;
import com.m4399.gamecenter.plugin.main.models.special.SpecialInfoBaseModel;
import com.m4399.gamecenter.plugin.main.viewholder.special.SpecialBannerHolder;
import com.m4399.gamecenter.plugin.main.viewholder.special.SpecialDetailCommentHolder;
import com.m4399.gamecenter.plugin.main.views.home.GameRecommendGridView;
import com.m4399.gamecenter.plugin.main.views.special.SpecialDetailCategoryGameLineView;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * 游戏宫格列表
 */
public class SpecialDetailGameGridFragment extends SpecialDetailGameBaseFragment {


    /**
     * Created in initView, so getAdapter and onDataSetChanged rely on initView having run first.
     */
    private GameGridAdapter gameGridAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters every holder the adapter still knows from RxBus before destroying the
        // adapter, so no bus event reaches a holder of a destroyed page.
        if (gameGridAdapter != null) {
            gameGridAdapter.unregisterVisibleHolders();
            gameGridAdapter.onDestroy();
        }
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (gameGridAdapter != null) {
            // Forwarded so the adapter re-registers its holders when the page becomes visible
            // again.
            gameGridAdapter.onUserVisible(visible);
        }
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        gameGridAdapter = new GameGridAdapter(recyclerView);
    }

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return gameGridAdapter;
    }

    @Override
    protected void onDataSetChanged() {
        super.onDataSetChanged();
        // The base call updates the comment count first; the provider's category group then
        // replaces the whole row list.
        gameGridAdapter.replaceAll(mDataProvider.getSpecialCategoryGroup());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Top spacing per row: none above the header at position 0, the base padding
                // dimension above the last row, and a 0.5 dp hairline converted to pixels above
                // every other row.
                int pos = recyclerView.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.top = 0;
                } else if (pos == (recyclerView.getAdapter().getItemCount() - 1)) {
                    outRect.top = (int) getContext().getResources().getDimension(R.dimen.md_base_padding);
                } else {
                    outRect.top = DensityUtils.dip2px(getContext(), 0.5f);
                }
            }
        };
    }

    /**
     * 游戏列表的分类标题
     */
    private static class CategoryTitleHolder extends RecyclerQuickViewHolder {

        public CategoryTitleHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {

        }

        /**
         * Writes the category title and description into the row's two text views.
         */
        public void bindData(String title, String desc) {
            setText(R.id.tv_title, title);
            setText(R.id.tv_desc, desc);
        }


    }

    /**
     * 游戏的宫格显示
     */
    private static class GameGridHolder extends RecyclerQuickViewHolder {


        private final SpecialDetailCategoryGameLineView gameLineView;
        /**
         * Starts as an empty list, so containsPackage and updateRecommendVisibility work before
         * setGames is called; an empty row matches no package.
         */
        private List<GameModel> games = Collections.emptyList();

        public GameGridHolder(Context context, View itemView) {
            super(context, itemView);
            gameLineView = (SpecialDetailCategoryGameLineView) findViewById(R.id.game_cell);
        }

        @Override
        protected void initView() {

        }

        public void setGames(List<GameModel> games) {
            this.games = games;
            gameLineView.setData(games);
        }

        /**
         * 某个游戏下载后需要移除对下载队列操作的recommend view
         *
         * @param notif 下载情况变化
         */
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Keep
        public void onDownloadChanged(NotifDownloadChangedInfo notif) {
            // Only a change whose package belongs to this row and whose status is 6 hides this
            // row's recommendation grid; any other change leaves it as it is.
            if (containsPackage(notif.getDownloadModel().getPackageName()) && notif.getDownloadModel().getStatus() == 6) {
                hideRecommendGrid();
            }
        }

        /**
         * Read by updateRecommendVisibility to check each game's download state.
         */
        public List<GameModel> getGames() {
            return games;
        }

        /**
         * 是否包含指定包名的游戏
         */
        private boolean containsPackage(String packageName) {
            for (GameModel model : games) {
                if (model.getPackageName().equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 当前游戏控制recommend view的显示状态
         *
         * @param packageName 指定的游戏包名
         */
        @Subscribe(tags = {@Tag("tag.game.list.download.recommend.show")})
        @Keep
        public void setDownloadRecommendVisibility(String packageName) {
            // Every registered game row receives this event: a row holding the package shows the
            // grid for its first game with that package, and rows without it hide theirs.
            if (containsPackage(packageName)) {
                for (GameModel model : games) {
                    if (packageName.equals(model.getPackageName())) {
                        showRecommendGrid(model);
                        break;
                    }
                }
            } else {
                hideRecommendGrid();
            }
        }

        private void showRecommendGrid(GameModel model) {
            // The recommendation view is pointed at the game's app id and package and starts
            // loading before it is made visible.
            GameRecommendGridView recommendGrid = gameLineView.getDownloadRecommendGridView();
            recommendGrid.setGameID(model.getAppId());
            recommendGrid.setPackageName(model.getPackageName());
            recommendGrid.loadData();
            recommendGrid.setVisibility(View.VISIBLE);
        }

        public void hideRecommendGrid() {
            // The recommendation view lookup may return null, in which case hiding does nothing.
            if (gameLineView.getDownloadRecommendGridView() != null) {
                gameLineView.getDownloadRecommendGridView().setVisibility(View.GONE);
            }
        }
    }


    private class GameGridAdapter extends RecyclerQuickAdapter {
        public GameGridAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            // Maps the five row types produced by getViewType to layouts; an unknown type is
            // logged and yields 0.
            int layout = 0;
            switch (viewType) {
                case 1:
                    layout = R.layout.m4399_view_special_detail_category_block_title;//游戏分类的标题
                    break;
                case 2:
                    layout = R.layout.m4399_view_special_detail_category_block_game;//游戏分类下的游戏列表
                    break;
                case 3:
                    layout = R.layout.m4399_view_special_detail_header_video;//视频样式头部
                    break;
                case 4:
                    layout = R.layout.m4399_view_special_detail_header_picture;//图文样式头部
                    break;
                case 5:
                    layout = R.layout.m4399_cell_special_detail_comment;//精简版的评论列表
                    break;
                default:
                    Timber.e("does not define the holder of type value=" + viewType);
                    break;
            }
            return layout;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            // Types 3 and 4 share SpecialBannerHolder and differ only by layout; any other type
            // leaves the holder null.
            RecyclerQuickViewHolder holder = null;
            switch (viewType) {
                case 1:
                    holder = new CategoryTitleHolder(getContext(), itemView);
                    break;
                case 2:
                    holder = new GameGridHolder(getContext(), itemView);
                    break;
                case 3:
                case 4:
                    holder = new SpecialBannerHolder(getContext(), itemView);
                    break;
                case 5:
                    holder = new SpecialDetailCommentHolder(getActivity(), itemView);
                    break;
            }
            return holder;
        }

        @Override
        protected int getViewType(int position) {
            int viewType = 0;
            // Checks run in this order: an album model becomes a header (top style 1 gives the
            // video layout 3, anything else the picture layout 4), a String marks the comment
            // block, a category model a title row, and everything else a game row, which
            // onBindItemViewHolder casts to SpecialDetailCategoryListModel.
            Object obj = getData().get(position);
            if (obj instanceof SpecialInfoBaseModel) {
                int type = ((SpecialInfoBaseModel) obj).getTopStyleType();
                viewType = type == 1 ? 3 : 4;
            } else if (obj instanceof String) { //精简版的评论列表
                viewType = 5;
            } else if (obj instanceof SpecialDetailCategoryModel) {
                viewType = 1;
            } else {
                viewType = 2;
            }
            return viewType;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
            // Each holder class pairs with one data class, matching getViewType; the banner also
            // takes the current view count, which covers a count that arrived before the banner
            // row existed, and the comment block gets the album id, name and recommend list.
            Object o = getData().get(index);
            if (holder instanceof CategoryTitleHolder) {
                SpecialDetailCategoryModel category = (SpecialDetailCategoryModel) o;
                ((CategoryTitleHolder) holder).bindData(category.getTitle(), category.getDesc());
            } else if (holder instanceof GameGridHolder) {
                // The row model's raw list is cast to a game list for the grid line.
                SpecialDetailCategoryListModel listModel = (SpecialDetailCategoryListModel) o;
                ((GameGridHolder) holder).setGames((List) listModel.getModel());
            } else if (holder instanceof SpecialBannerHolder) {
                ((SpecialBannerHolder) holder).bindView((SpecialInfoBaseModel) o);
                ((SpecialBannerHolder) holder).setBrowseNum(mBrowseDataProvider.getBrowseNum());
            } else if (holder instanceof SpecialDetailCommentHolder) {
                ((SpecialDetailCommentHolder) holder).setCommentData(mSpecialID, mDataProvider.getSpecialInfoModel().getName());
                ((SpecialDetailCommentHolder) holder).setRecommendList(mDataProvider.getRecommendList());
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Registration is checked first because registerVisibleHolders may already have
            // registered the same holder, so a holder is registered at most once across both
            // paths.
            if (holder instanceof GameGridHolder || holder instanceof SpecialDetailCommentHolder) {
                if (!RxBus.get().isRegistered(holder)) {
                    RxBus.get().register(holder);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Detached holders stop receiving bus events; only game row and comment holders are
            // ever registered by this adapter.
            if (holder instanceof GameGridHolder) {
                if (RxBus.get().isRegistered(holder)) {
                    RxBus.get().unregister(holder);
                }
                //离开窗口时隐藏recommend view
                ((GameGridHolder) holder).hideRecommendGrid();
            } else if (holder instanceof SpecialDetailCommentHolder) {
                if (RxBus.get().isRegistered(holder)) {
                    RxBus.get().unregister(holder);
                }
            }
        }

        @Override
        public void onUserVisible(boolean visible) {
            super.onUserVisible(visible);
            // Only becoming visible registers holders; becoming hidden does not unregister them
            // here.
            if (visible) {
                registerVisibleHolders();
            }
        }

        /**
         * 注册holder到rxbus消息总线
         */
        private void registerVisibleHolders() {
            for (Object holder : getRecyclerViewHolders()) {
                if (holder instanceof GameGridHolder) {
                    if (!RxBus.get().isRegistered(holder)) {
                        RxBus.get().register(holder);
                        // Only a holder that was not yet registered is re-checked, since it may
                        // have missed download events while off the bus.
                        updateRecommendVisibility((GameGridHolder) holder);
                    }
                }
                if (holder instanceof SpecialDetailCommentHolder) {
                    if (!RxBus.get().isRegistered(holder)) {
                        RxBus.get().register(holder);
                    }
                }
            }
        }

        /**
         * 取消注册holder到rxbus消息总线
         */
        private void unregisterVisibleHolders() {
            for (Object holder : getRecyclerViewHolders()) {
                if (holder instanceof GameGridHolder) {
                    if (RxBus.get().isRegistered(holder)) {
                        RxBus.get().unregister(holder);
                    }
                } else if (holder instanceof SpecialDetailCommentHolder) {
                    if (RxBus.get().isRegistered(holder)) {
                        RxBus.get().unregister(holder);
                    }
                }
            }
        }


        /**
         * 更新recommend view的显示状态，当没有下载中的游戏时不用显示
         */
        private void updateRecommendVisibility(GameGridHolder holder) {
            // Counts games that have no download record or whose record has status 6; the grid is
            // hidden only when that covers the whole row. With three games, two without records
            // and one at status 6 give 3 and hide it, while one at any other status gives 2 and
            // leaves it unchanged. An empty row gives 0, equal to its size, and hides.
            int installedCount = 0;
            for (GameModel model : holder.getGames()) {
                DownloadModel download = DownloadManager.getInstance().getDownloadInfo(model.getPackageName());
                if (download == null || download.getStatus() == 6) {
                    installedCount += 1;
                }
            }
            if (installedCount == holder.games.size()) {
                holder.hideRecommendGrid();
            }
        }
    }

}
