/*
 * Flat RecyclerView adapter for lists of ZoneModel, where each model's zone type chooses both the
 * layout and the holder class. On bind it pushes the model, the follow-button state and a
 * remembered expand state into the holder, and registers itself as the expand listener of the
 * holder's text view. Expand states are kept per adapter position: the text view is tagged with
 * its position on bind, and onExpand or onShrink use that tag as the key. mLoadingCells holds
 * author uids that are checked to flag a follow action as loading.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.ad.ExpandStateClearable;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneCellViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneListLocalCell;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneListMixShareCell;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneListNormalCell;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneViewHolder;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneExpandableTextView;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志，动态广场列表adapter
 */
public class ZoneListAdapter extends RecyclerQuickAdapter<ZoneModel, RecyclerQuickViewHolder> implements ExpandStateClearable, ZoneExpandableTextView.ExpandListener {

    /**
     * Checked with contains against each model's author uid on bind; in this class entries are
     * only removed, by clearLoadingStates.
     */
    protected List<String> mLoadingCells = new ArrayList<>();
    /**
     * Keyed by adapter position, not by model, so inserting or removing rows leaves stored states
     * on the old positions until clearExpandStates runs.
     */
    private SparseArray<Integer> expandStates;

    public ZoneListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        expandStates = new SparseArray<>();
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Types 1, 2 and 3 have their own layouts; every other type, including 0 and -1, uses the
        // base layout.
        int layoutID = R.layout.m4399_cell_zone_list_base_feel;
        switch (viewType) {
            case 1: layoutID = R.layout.m4399_cell_zone_list_share; break;
            case 2: layoutID = R.layout.m4399_cell_zone_list_recommend; break;
            case 3: layoutID =  R.layout.m4399_cell_zone_list_local; break;
        }

        return layoutID;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View convertView, int viewType) {
        RecyclerQuickViewHolder holder;

        // Types -1 and 0 both get the normal cell, while an unknown type gets the plain
        // ZoneViewHolder.
        switch (viewType) {
            case -1:
            case 0:
                holder =  new ZoneListNormalCell(getContext(), convertView);
                break;
            case 1:
                holder = new ZoneListMixShareCell(getContext(), convertView);
                break;
            case 2:
                holder =  new ZoneCellViewHolder(getContext(), convertView);
                 break;
            case 3:
                holder =  new ZoneListLocalCell(getContext(), convertView);
                break;
            default:
                holder =  new ZoneViewHolder(getContext(), convertView);
                break;
        }

        return holder;
    }

    @Override
    protected int getViewType(int position) {
        // The returned type drives both getItemLayoutID and createItemViewHolder; a null model at
        // this position throws.
        return getData().get(position).getZoneType();
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int viewType, int position, boolean inWindow) {
        // A position with no stored state is bound with 0.
        Integer state = expandStates.get(position);
        // Holders of neither type are left unbound. The position tag and listener are set on every
        // bind because recycled text views keep the tag of their previous row.
        if (holder instanceof ZoneViewHolder) {
            ((ZoneViewHolder)holder).bindView(getData().get(position));
            ((ZoneViewHolder)holder).setAttentionVisibility(getData().get(position),
                    mLoadingCells.contains(getData().get(position).getAuthorModel().getPtUid()), unLoginShow());
            ((ZoneViewHolder)holder).setZoneFeel(state == null ? 0 : expandStates.get(position));
            ((ZoneViewHolder)holder).getFeelText().setTag(position);
            ((ZoneViewHolder)holder).getFeelText().setExpandListener(this);
            ((ZoneViewHolder)holder).setCellPosition(position);
        } else if (holder instanceof ZoneCellViewHolder) {
            ((ZoneCellViewHolder)holder).bindView(getData().get(position));
            ((ZoneCellViewHolder)holder).setZoneFeel(state == null ? 0 : expandStates.get(position));
            ((ZoneCellViewHolder)holder).getFeelText().setTag(position);
            ((ZoneCellViewHolder)holder).getFeelText().setExpandListener(this);
            ((ZoneCellViewHolder)holder).setCellPosition(position);
        }
    }

    /**
     * Returns the models, in list order, whose author uid equals uid. The list is empty when none
     * match, and a null uid throws because equals is called on it.
     */
    protected List<ZoneModel> getZoneRootModels(String uid) {
        List<ZoneModel> cellModelList = new ArrayList<>();
        for (ZoneModel zoneModel : getData()) {
            if (uid.equals(zoneModel.getAuthorModel().getPtUid())) {
                cellModelList.add(zoneModel);
            }
        }
        return cellModelList;
    }
    @Override
    public void onExpand(ZoneExpandableTextView feelText) {
        // A tag that is null or not an Integer is ignored, so only text views tagged during bind
        // record a state.
        Object tag = feelText.getTag();
        if (tag != null && tag instanceof Integer) {
            expandStates.put((int) tag, feelText.getExpandState());
        }
    }

    @Override
    public void onShrink(ZoneExpandableTextView feelText) {
        Object tag = feelText.getTag();
        if (tag != null && tag instanceof Integer) {
            expandStates.put((int) tag, feelText.getExpandState());
        }
    }

    @Override
    public void clearExpandStates() {
        if (expandStates != null) {
            expandStates.clear();
        }
    }

    public void clearLoadingStates() {
        if (mLoadingCells != null) {
            mLoadingCells.clear();
        }
    }

    /**
     * Passed as the third argument to setAttentionVisibility; here it is always false.
     */
    public boolean unLoginShow() {
        return false;
    }

}
