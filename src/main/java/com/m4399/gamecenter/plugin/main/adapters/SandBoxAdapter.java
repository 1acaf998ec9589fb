/*
 * Shows the sandbox category page as a mixed list whose row type comes from each item's runtime
 * class. List items are classed by their first element (carousel, tags or new-game group), String
 * items are titles, and post, recommended-game and GameModel items get their own types. Editor
 * picks and plain games share the game-list layout and GameCell holder. Binding branches on the
 * holder class and casts the item to match. Download-changed events are delivered by tag and
 * handled by DownloadCellAdapter.
 */
package com.m4399.gamecenter.plugin.main.adapters;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxBlockPostModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxNewGameModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxRecGameModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxTagModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.viewholder.GameCell;
import com.m4399.gamecenter.plugin.main.viewholder.home.CarouselViewHolder2;
import com.m4399.gamecenter.plugin.main.viewholder.home.SandBoxRecGameViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.SandBoxBlockPostViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.SandBoxNewGameViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.SandBoxTagViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.TitleViewHolder;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

import timber.log.Timber;

/**
 * 沙盒分类列表
 */

public class SandBoxAdapter extends DownloadCellAdapter {
    /**
     * Values returned by getViewType; the layout and holder switches must cover the same set.
     */
    public static final int TYPE_CAROUSE_VIEW = 1;
    public static final int TYPE_TAG = 2;
    public static final int TYPE_EDITOR_REC = 3;
    public static final int TYPE_NEW_GAME_REC = 4;
    public static final int TYPE_HOT_POST = 5;
    public static final int TYPE_GAME_LIST = 6;
    public static final int TYPE_TITLE = 7;

    public SandBoxAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Type 0, used for items that are not recognised, matches no case and gives layout id 0.
        int layoutID = 0;
        switch (viewType) {
            case TYPE_CAROUSE_VIEW:
                layoutID = R.layout.m4399_cell_sandbox_carouse;
                break;
            case TYPE_TAG:
                layoutID = R.layout.m4399_cell_sandbox_tag;
                break;
            case TYPE_EDITOR_REC:
            case TYPE_GAME_LIST:
                layoutID = R.layout.m4399_cell_game_list;
                break;
            case TYPE_NEW_GAME_REC:
                layoutID = R.layout.m4399_cell_sandbox_new_game_rec;
                break;
            case TYPE_HOT_POST:
                layoutID = R.layout.m4399_cell_sandbox_hot_post;
                break;
            case TYPE_TITLE:
                layoutID = R.layout.m4399_cell_sandbox_title;
                break;
        }
        return layoutID;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
        // No case matches type 0, so an item that is not recognised gets a null holder.
        RecyclerQuickViewHolder holder = null;
        switch (viewType) {
            case TYPE_CAROUSE_VIEW:
                holder = new CarouselViewHolder2(getContext(), view);
                break;
            case TYPE_TAG:
                holder = new SandBoxTagViewHolder(getContext(), view);
                break;
            case TYPE_NEW_GAME_REC:
                holder = new SandBoxNewGameViewHolder(getContext(), view);
                break;
            case TYPE_EDITOR_REC:
            case TYPE_GAME_LIST:
                // Both editor picks and plain games get a GameCell, so both bind through the
                // GameCell branch below.
                holder = new GameCell(getContext(), view);
                break;
            case TYPE_HOT_POST:
                holder = new SandBoxBlockPostViewHolder(getContext(), view);
                break;
            case TYPE_TITLE:
                holder = new TitleViewHolder(getContext(), view);
                break;
        }
        return holder;
    }

    @Override
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        // Redeclared with the tag so the bus delivers events here; the base does the handling.
        super.onDownloadChanged(info);
    }

    @Override
    protected int getViewType(int position) {
        // Stays 0 for any item that matches none of the checks below.
        int type = 0;
        // The checks run in order and the first match wins; SandBoxRecGameModel is tested before
        // GameModel, so an item that is both gets TYPE_EDITOR_REC.
        Object model = getData().get(position);
        if (model instanceof List) {
            // A List item is classed only by its first element; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            Object object = ((List) model).get(0);
            if (object instanceof GalleryModel) {
                type = TYPE_CAROUSE_VIEW;
            } else if (object instanceof SandBoxTagModel) {
                type = TYPE_TAG;
            } else if (object instanceof SandBoxNewGameModel) {
                type = TYPE_NEW_GAME_REC;
            } else {
                // An unknown element class is logged and the type stays 0.
                Timber.e(String.format("error model in %s", SandBoxAdapter.class.getSimpleName()));
            }
        } else if (model instanceof String) {
            type = TYPE_TITLE;
        } else if (model instanceof SandBoxBlockPostModel) {
            type = TYPE_HOT_POST;
        } else if (model instanceof SandBoxRecGameModel) {
            type = TYPE_EDITOR_REC;
        } else if (model instanceof GameModel) {
            type = TYPE_GAME_LIST;
        }
        return type;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int type, boolean isInflate) {
        // The item is read at the index passed as type; each branch below casts it to what that
        // holder expects.
        Object model = getData().get(type);
        // The branches test the holder class in order, so the holder created for a view type
        // decides which cast is applied to the item.
        if (holder instanceof CarouselViewHolder2) {
            /**
             * 轮播图不在此处绑定数据
             */
        } else if (holder instanceof SandBoxTagViewHolder) {
            // Unchecked cast: the list's elements are not checked here, only its first element was
            // checked in getViewType.
            List<SandBoxTagModel> tagModels = (List<SandBoxTagModel>) model;
            ((SandBoxTagViewHolder) holder).bindView(tagModels);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindView((String) model);
        } else if (holder instanceof SandBoxRecGameViewHolder) {
            SandBoxRecGameModel gameModel = (SandBoxRecGameModel) model;
            ((SandBoxRecGameViewHolder) holder).bindView(gameModel);
        } else if (holder instanceof SandBoxNewGameViewHolder) {
            List<SandBoxNewGameModel> gameModels = (List<SandBoxNewGameModel>) model;
            ((SandBoxNewGameViewHolder) holder).bindView(gameModels);
        } else if (holder instanceof SandBoxBlockPostViewHolder) {
            SandBoxBlockPostModel postModel = (SandBoxBlockPostModel) model;
            ((SandBoxBlockPostViewHolder) holder).bindView(postModel);
        } else if (holder instanceof GameCell) {
            // Every GameCell row, whether TYPE_EDITOR_REC or TYPE_GAME_LIST, casts its item to
            // GameModel and gets the same fixed sandbox event and FEATURE_DOWNLOAD structure.
            GameModel gameModel = (GameModel) model;
            ((GameCell) holder).bindView(gameModel);
            ((GameCell) holder).getDownloadAppListener().setUmengEvent("ad_games_category_sandbox_game_recommend_download");
            ((GameCell) holder).getDownloadAppListener().setUmengStructure(GameStat.FEATURE_DOWNLOAD);
        }
    }
}
