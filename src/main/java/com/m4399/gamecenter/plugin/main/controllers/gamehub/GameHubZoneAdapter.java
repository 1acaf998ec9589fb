/*
 * Reuses ZoneListAdapter's list handling for the game hub screen but chooses its own layouts and
 * view holders. It marks every holder it creates as a game hub zone.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneListAdapter;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneListLocalCell;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneViewHolder;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class GameHubZoneAdapter extends ZoneListAdapter {

    public GameHubZoneAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // View type 3 gets the local-cell layout and every other type falls back to the base feel
        // layout. createItemViewHolder must pair each type with the matching holder class.
        int layoutId;
        switch (viewType) {
            case 3: {
                layoutId = R.layout.m4399_cell_zone_list_local;
                break;
            }
            default: {
                layoutId = R.layout.m4399_cell_zone_list_base_feel;
                break;
            }
        }
        return layoutId;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        ZoneViewHolder zoneViewHolder;
        switch (viewType) {
            case 3: {
                // ZoneListLocalCell is held in a ZoneViewHolder variable, so both branches return
                // the same type and make the same setIsGameHubZone call.
                zoneViewHolder = new ZoneListLocalCell(getContext(), itemView);
                zoneViewHolder.setIsGameHubZone(true);
                break;
            }
            default: {
                zoneViewHolder = new ZoneViewHolder(getContext(), itemView);
                zoneViewHolder.setIsGameHubZone(true);
                break;
            }
        }
        return zoneViewHolder;
    }

}
