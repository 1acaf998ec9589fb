/*
 * Feeds the new-game list with three kinds of rows: date headers (String), game cells (GameModel)
 * and video cards (VideoCardModel). It picks each row's type from the class of its data item, then
 * maps that type to a layout and a holder. While binding, game cells may get a download statistics
 * tag chosen from the boundaries given to setPositions, and date rows are highlighted when they
 * equal the string from setDayTimeStr. Each bound video holder is recorded by adapter position,
 * and callers reach these records through getVideoViewHolders and getIndexs.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.util.VisibilityCallback;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.tags.VideoCardModel;
import com.m4399.gamecenter.plugin.main.viewholder.GameCell;
import com.m4399.gamecenter.plugin.main.viewholder.tag.NewGameDailyViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.tag.VideoCardViewHolder;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新游模块的 recycler adapter
 */
public class NewGameAdapter extends DownloadCellAdapter {

    /**
     * Row types returned by getViewType; each one selects a layout in getItemLayoutID and a holder
     * class in createItemViewHolder.
     */
    public static final int ITEM_TYPE_DATE = 1;
    public static final int ITEM_TYPE_GAME = 2;
    public static final int ITEM_TYPE_VIDEO = 3;
    /**
     * Compared by equals against each date row, and a match is passed as true to setTextDate;
     * while this is null no row matches.
     */
    private String dayTimeStr;
    /**
     * Only when this is the very GameStat.NEW_GAME instance, compared by reference, do game cells
     * get a per-row statistics tag.
     */
    private UmengStructureUtils.StatStructure pageStatStructure;
    /**
     * Boundaries read by getStatStructure, where -1 means the boundary is not set.
     */
    private int firstPosition = -1;
    private int todayEndPosition = -1;
    private int otherEndPosition = -1;
    /**
     * The last video holder bound at each adapter position; binding again at the same position
     * replaces the entry.
     */
    private HashMap<Integer, VisibilityCallback> videoViewHolders = new HashMap<>();
    /**
     * Adapter positions at which a video card has been bound, in first-bind order and without
     * duplicates.
     */
    private ArrayList<Integer> indexs = new ArrayList<>();

    public HashMap<Integer, VisibilityCallback> getVideoViewHolders() {
        return videoViewHolders;
    }
     public ArrayList<Integer> getIndexs() {
        return indexs;
    }

    public NewGameAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Unknown types fall through to the date layout, matching the fallback in
        // createItemViewHolder.
        switch (viewType) {
            case ITEM_TYPE_GAME:
                return R.layout.m4399_cell_game_list;
            case ITEM_TYPE_VIDEO:
                return R.layout.m4399_cell_newgame_list_video;
            case ITEM_TYPE_DATE:
            default:
                return R.layout.m4399_cell_newgame_list_date;
        }
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_GAME:
                return new GameCell(view.getContext(), view);
            case ITEM_TYPE_VIDEO:
                return new VideoCardViewHolder(getContext(), view);
            case ITEM_TYPE_DATE:
            default:
                return new NewGameDailyViewHolder(view.getContext(), view);
        }
    }

    @Override
    protected int getViewType(int position) {
        // The row type comes only from the item's class, not from its position.
        Object item = getData().get(position);
        if (item instanceof GameModel) {
            return ITEM_TYPE_GAME;
        } else if (item instanceof String) {
            return ITEM_TYPE_DATE;
        } else if (item instanceof VideoCardModel) {
            return ITEM_TYPE_VIDEO;
        }
        // Any other item class fails fast here; a null item also ends in an exception, since
        // getClass is called on it.
        throw new IllegalStateException("does not define view type to the model:" + item.getClass().getSimpleName());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isEditMode) {
        if (getItemViewType(position) == ITEM_TYPE_GAME) {
            GameModel gameModel = (GameModel) getData().get(viewType);
            ((GameCell) holder).bindView(gameModel);
            if (pageStatStructure == GameStat.NEW_GAME) {
                ((GameCell) holder).getDownloadAppListener().setUmengStructure(getStatStructure(getData().get(viewType), viewType));
            }
        } else if (getItemViewType(position) == ITEM_TYPE_DATE) {
            String dayTime = (String) getData().get(viewType);
            ((NewGameDailyViewHolder) holder).setTextDate(dayTime,dayTime.equals(dayTimeStr));
        } else if (getItemViewType(position) == ITEM_TYPE_VIDEO) {
            VideoCardModel videoCardModel = (VideoCardModel) getData().get(viewType);
            VideoCardViewHolder videoHolder = (VideoCardViewHolder) holder;
            videoHolder.bindView(videoCardModel, viewType);
            videoViewHolders.put(position,videoHolder);
            if(!indexs.contains(position)){
                indexs.add(position);
            }
        }
    }

    @Override
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo downloadChangedInfo) {
        super.onDownloadChanged(downloadChangedInfo);
    }

    /**
     * Returns null for anything that is not a GameModel. With firstPosition unset, every game
     * counts as OTHERS_DOWNLOAD. Otherwise the first set boundary among todayEndPosition and
     * otherEndPosition splits TODAY_DOWNLOAD (before it) from OTHERS_DOWNLOAD (at or after it),
     * and with neither boundary set every game is TODAY_DOWNLOAD. Example: setPositions(0, 5, -1)
     * gives TODAY_DOWNLOAD for position 3 and OTHERS_DOWNLOAD for position 5.
     */
    private UmengStructureUtils.StatStructure getStatStructure(Object item, int position) {
        UmengStructureUtils.StatStructure statStructure = null;
        if (item instanceof GameModel) {
            if (firstPosition != -1) {
                if (todayEndPosition != -1) {
                    if (position < todayEndPosition) {
                        statStructure = GameStat.TODAY_DOWNLOAD;
                    } else {
                        statStructure = GameStat.OTHERS_DOWNLOAD;
                    }
                } else if (otherEndPosition != -1) {
                    if (position < otherEndPosition) {
                        statStructure = GameStat.TODAY_DOWNLOAD;
                    } else {
                        statStructure = GameStat.OTHERS_DOWNLOAD;
                    }
                } else {
                    statStructure = GameStat.TODAY_DOWNLOAD;
                }
            } else {
                statStructure = GameStat.OTHERS_DOWNLOAD;
            }
        }
        return statStructure;
    }

    public void setPageStatStructure(UmengStructureUtils.StatStructure statStructure) {
        pageStatStructure = statStructure;
    }

    /**
     * Pass -1 for a boundary that does not exist; todayEndPosition takes precedence over
     * otherEndPosition when both are set.
     */
    public void setPositions(int firstPosition, int todayEndPosition, int otherEndPosition) {
        this.firstPosition = firstPosition;
        this.todayEndPosition = todayEndPosition;
        this.otherEndPosition = otherEndPosition;
    }

    public void setDayTimeStr(String dayTimeStr) {
        this.dayTimeStr = dayTimeStr;
    }
}
