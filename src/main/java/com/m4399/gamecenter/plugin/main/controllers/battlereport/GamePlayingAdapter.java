/*
 * Picks one of three row kinds for each list item by its model class: battle report,
 * recommendation or permission prompt. getViewType turns an item into a type number,
 * getItemLayoutID and createItemViewHolder turn that number into a layout and a holder, and
 * onBindItemViewHolder fills battle report and recommendation rows, while permission rows get no
 * data here. The adapter also keeps, per battle report id, whether that report's toolbar is open.
 * Download change events from the bus are passed on to the parent adapter.
 */
package com.m4399.gamecenter.plugin.main.controllers.battlereport;

import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportInfoModel;
import com.m4399.gamecenter.plugin.main.models.battlereport.GamePlayingRecommendModel;
import com.m4399.gamecenter.plugin.main.models.battlereport.OpenPermissionModel;
import com.m4399.gamecenter.plugin.main.viewholder.battlereport.GamePlayingGameViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.battlereport.GamePlayingRecommendViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.battlereport.PermissionDesViewHolder;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class GamePlayingAdapter extends DownloadCellAdapter {

    /**
     * Keyed by battle report id; an id that was never set reads as closed.
     */
    private ArrayMap<String, Boolean> mToolBarOpenState = new ArrayMap<>();

    public GamePlayingAdapter(RecyclerView view) {
        super(view);
    }

    public void setIsToolBarOpen(String battleReportId, boolean isOpen) {
        mToolBarOpenState.put(battleReportId, isOpen);
    }

    public boolean getIsToolBarOpen(String battleReportId) {
        // Checking for null first avoids unboxing a missing entry, so an unknown id returns false.
        return mToolBarOpenState.get(battleReportId) == null ? false : mToolBarOpenState.get(battleReportId);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Type 0 and any unlisted type keep the battle report layout.
        int layoutID = R.layout.m4399_cell_battle_report_list;
        switch (viewType) {
            case 1:
                layoutID = R.layout.m4399_cell_game_playing_recommend;
                break;
            case 2:
                layoutID = R.layout.m4399_cell_my_games_permission;
                break;
        }
        return layoutID;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View root, int viewType) {
        RecyclerQuickViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new GamePlayingGameViewHolder(getContext(), root);
                break;
            case 1:
                viewHolder = new GamePlayingRecommendViewHolder(getContext(), root);
                break;
            case 2:
                viewHolder = new PermissionDesViewHolder(getContext(), root);
                break;
            // Unlisted types fall back to the battle report holder, matching the layout default
            // above.
            default:
                viewHolder = new GamePlayingGameViewHolder(getContext(), root);
                break;
        }
        return viewHolder;
    }

    @Override
    protected int getViewType(int position) {
        Object object = getData().get(position);
        // An item of any other class keeps type 0, the battle report row.
        int viewType = 0;
        if (object instanceof BattleReportInfoModel) {
            viewType = 0;
        } else if (object instanceof GamePlayingRecommendModel) {
            viewType = 1;
        } else if (object instanceof OpenPermissionModel) {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
        Object object = getData().get(index);

        if (holder instanceof GamePlayingGameViewHolder) {
            GamePlayingGameViewHolder viewHolder = (GamePlayingGameViewHolder) holder;
            // Handing the holder this adapter gives it access to the per-id toolbar state methods.
            viewHolder.setAdapter(this);
            viewHolder.bindView((BattleReportInfoModel) object);
        } else if (holder instanceof GamePlayingRecommendViewHolder) {
            ((GamePlayingRecommendViewHolder) holder).bindView((GamePlayingRecommendModel) object);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Override
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        super.onDownloadChanged(info);
    }
}
