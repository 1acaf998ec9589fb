/*
 * Maps daily recommendation items to four kinds of cell by model class: date, game, game detail
 * intro and a new-games entry. getViewType picks the type from the item's class, getItemLayoutID
 * and createItemViewHolder turn it into a layout and a holder, and onBindItemViewHolder binds by
 * the same type. The download base class handles download state in the cells. onDownloadChanged is
 * re-declared here with the bus subscription annotation and only delegates to super.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.models.tags.GameDailyRecDateModel;
import com.m4399.gamecenter.plugin.main.models.tags.GameDailyRecNewModel;
import com.m4399.gamecenter.plugin.main.viewholder.home.GameRankViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.tag.GameDailyRecDateViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.tag.GameDailyRecInfoViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.tag.EmptyViewHolder;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class GameDailyRecAdapter extends DownloadCellAdapter {
    public GameDailyRecAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // TYPE_DATE shares the default branch, so any unmatched type gets the date layout;
        // createItemViewHolder does the same.
        switch (viewType) {
            case TYPE_GAME:
                return R.layout.m4399_cell_daily_rec_game;
            case TYPE_INFO:
                return R.layout.m4399_cell_daily_rec_intro;
            case TYPE_NEW:
                return R.layout.m4399_cell_daily_rec_new;
            case TYPE_DATE:
            default:
                return R.layout.m4399_cell_daily_rec_date;
        }
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        switch (viewType) {
            case TYPE_GAME:
                return new GameRankViewHolder(getContext(), itemView);
            case TYPE_INFO:
                return new GameDailyRecInfoViewHolder(getContext(), itemView);
            case TYPE_NEW:
                // The new-games entry gets a plain holder, and onBindItemViewHolder has no case
                // for it, so it shows only its static layout.
                return new EmptyViewHolder(getContext(), itemView);
            case TYPE_DATE:
            default:
                return new GameDailyRecDateViewHolder(getContext(), itemView);
        }
    }

    /**
     * Checks the item's class against the four models in order. An item matching none throws
     * IllegalStateException with the class name.
     */
    @Override
    protected int getViewType(int position) {
        Object item = getData().get(position);
        if (item instanceof GameModel) {
            return TYPE_GAME;
        } else if (item instanceof GameDailyRecDateModel) {
            return TYPE_DATE;
        } else if (item instanceof GameDetailModel) {
            return TYPE_INFO;
        } else if (item instanceof GameDailyRecNewModel) {
            return TYPE_NEW;
        }
        throw new IllegalStateException("does not define view type to the model:" + item.getClass().getSimpleName());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int hPosition, int hPositionOffset, boolean hasHeader) {
        // The view type is read at adapter position hPosition, while the model is read from
        // getData at hPositionOffset.
        switch (getItemViewType(hPosition)) {
            case TYPE_DATE:
                ((GameDailyRecDateViewHolder) holder).bindView((GameDailyRecDateModel) getData().get(hPositionOffset));
                break;
            // Game cells also tag their download listener with an analytics event id and label, so
            // downloads started from this list are reported under it.
            case TYPE_GAME:
                ((GameRankViewHolder) holder).bindView((GameModel) getData().get(hPositionOffset));
                ((GameRankViewHolder) holder).getDownloadAppListener().setUmengEvent("app_newgame_game_more_item", "下载按钮");
                break;
            case TYPE_INFO:
                ((GameDailyRecInfoViewHolder) holder).bindView((GameDetailModel) getData().get(hPositionOffset));
                break;
            default:
                break;
        }
    }

    /**
     * Private type ids local to this adapter; they only need to be distinct from one another.
     */
    private static final int TYPE_DATE = 1;
    private static final int TYPE_GAME = 2;
    private static final int TYPE_INFO = 3;
    private static final int TYPE_NEW = 4;

    @Override
    @Keep
    @Subscribe(tags = {@Tag("tag.download.changed")})
    public void onDownloadChanged(NotifDownloadChangedInfo downloadChangeFlag) {
        super.onDownloadChanged(downloadChangeFlag);
    }
}
