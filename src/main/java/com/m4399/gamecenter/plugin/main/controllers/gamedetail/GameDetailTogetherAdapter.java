/*
 * Backs the play-together section of a game detail page: maps title, family, video, hub, bottom,
 * zone and playing models to seven view types, each with its own layout and holder, and binds
 * items to them. Zone rows embed an expandable feel text. On bind, the adapter registers itself as
 * that text's expand listener and restores a saved expand state from a sparse array, so a rebound
 * row can come back expanded or collapsed as it was. onExpand and onShrink write that state, and
 * clearExpandStates, from ExpandStateClearable, wipes it.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.ad.ExpandStateClearable;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherBottomModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherFamilyModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherHubModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherPlayingModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherTitleModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherVideoModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameFamilyModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.GameDetailTogetherBottomViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.GameDetailTogetherTitleViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.GameDetailTogetherVideoViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.GameFamilyViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.TogetherFamilyViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.TogetherHubViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.TogetherPlayingViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneViewHolder;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GamePlayTogetherVideoItemCell;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneExpandableTextView;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class GameDetailTogetherAdapter extends RecyclerQuickAdapter implements ExpandStateClearable, ZoneExpandableTextView.ExpandListener {
    /**
     * Type codes 1 to 7. getViewType never yields 0, which is only what getItemLayoutID returns
     * for an uncovered type.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_FAMILY = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_HUB = 4;
    public static final int TYPE_MORE = 5;
    public static final int TYPE_ZONE = 6;
    public static final int TYPE_PLAYING = 7;
    /**
     * Expand state per feel-text tag. It is written by onExpand and onShrink and read during bind,
     * where a missing entry means state 0.
     */
    private SparseArray<Integer> expandStates = new SparseArray<>();

    public GameDetailTogetherAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Stays 0 for an uncovered type, as the switch has no default.
        int layoutId = 0;
        switch (viewType) {
            case TYPE_TITLE:
                layoutId = R.layout.m4399_view_game_detail_together_title;
                break;
            case TYPE_FAMILY:
                layoutId = R.layout.m4399_view_game_detail_play_together_game_family_item;
                break;
            case TYPE_VIDEO:
                layoutId = R.layout.m4399_view_game_detail_together_video_cell;
                break;
            case TYPE_HUB:
                layoutId = R.layout.m4399_view_game_detail_together_hub_cell;
                break;
            case TYPE_MORE:
                layoutId = R.layout.m4399_view_game_detail_together_bottom_cell;
                break;
            case TYPE_ZONE:
                layoutId = R.layout.m4399_cell_zone_list_base_feel;
                break;
            case TYPE_PLAYING:
                layoutId = R.layout.m4399_view_game_detail_together_playing;
                break;
        }
        return layoutId;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
        RecyclerQuickViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new GameDetailTogetherTitleViewHolder(getContext(), view);
                break;
            case TYPE_FAMILY:
                holder = new TogetherFamilyViewHolder(getContext(), view);
                break;
            case TYPE_VIDEO:
                holder = new GameDetailTogetherVideoViewHolder(getContext(), view);
                break;
            case TYPE_HUB:
                holder = new TogetherHubViewHolder(getContext(), view);
                break;
            case TYPE_MORE:
                holder = new GameDetailTogetherBottomViewHolder(getContext(), view);
                break;
            case TYPE_ZONE:
                // Zone rows reuse the zone list cell, switched into game hub mode with the delete
                // button hidden.
                ZoneViewHolder zoneViewHolder = new ZoneViewHolder(getContext(), view);
                zoneViewHolder.setIsGameHubZone(true);
                zoneViewHolder.setShowDelButton(false);
                holder = zoneViewHolder;
                break;
            case TYPE_PLAYING:
                holder = new TogetherPlayingViewHolder(getContext(), view);
                break;
        }
        return holder;
    }

    @Override
    protected int getViewType(int position) {
        Object object = getData().get(position);
        int type = 0;
        // The first matching class wins. An item of no listed class throws IllegalStateException
        // naming that class, so type never stays at its initial 0.
        if (object instanceof GameDetailTogetherTitleModel) {
            type = TYPE_TITLE;
        } else if (object instanceof GameDetailTogetherFamilyModel) {
            type = TYPE_FAMILY;
        } else if (object instanceof GameDetailTogetherVideoModel) {
            type = TYPE_VIDEO;
        } else if (object instanceof GameDetailTogetherHubModel) {
            type = TYPE_HUB;
        } else if (object instanceof GameDetailTogetherBottomModel) {
            type = TYPE_MORE;
        } else if (object instanceof ZoneModel) {
            type = TYPE_ZONE;
        } else if (object instanceof GameDetailTogetherPlayingModel) {
            type = TYPE_PLAYING;
        } else {
            throw new IllegalStateException("not define a view type for this data class:" + object.getClass().getSimpleName());
        }
        return type;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int viewType, boolean isLastCell) {
        Object data = getData().get(viewType);
        // Each branch casts the item to the model paired with the holder's type. The video holder
        // is also marked as shown from the game detail page, whereas the player video list marks
        // the same holder with its own origin.
        if (viewHolder instanceof GameDetailTogetherTitleViewHolder) {
            ((GameDetailTogetherTitleViewHolder) viewHolder).bindView((GameDetailTogetherTitleModel) data);
        } else if (viewHolder instanceof TogetherFamilyViewHolder) {
            ((TogetherFamilyViewHolder) viewHolder).bindView((GameDetailTogetherFamilyModel) data);
        } else if (viewHolder instanceof GameDetailTogetherVideoViewHolder) {
            ((GameDetailTogetherVideoViewHolder) viewHolder).bindView((GameDetailTogetherVideoModel) data);
            ((GameDetailTogetherVideoViewHolder) viewHolder).setFrom(GamePlayTogetherVideoItemCell.FROM_GAME_DETAIL);
        } else if (viewHolder instanceof TogetherHubViewHolder) {
            ((TogetherHubViewHolder) viewHolder).bindView((GameDetailTogetherHubModel) data);
        } else if (viewHolder instanceof GameFamilyViewHolder) {
            ((GameFamilyViewHolder) viewHolder).bindView((GameFamilyModel) data);
        } else if (viewHolder instanceof GameDetailTogetherBottomViewHolder) {
            ((GameDetailTogetherBottomViewHolder) viewHolder).bindView((GameDetailTogetherBottomModel) data);
        } else if (viewHolder instanceof ZoneViewHolder) {
            // Reads the saved expand state for this key, using 0 when nothing is stored. It then
            // tags the feel text with the same key and makes this adapter its expand listener, so
            // onExpand and onShrink later store under exactly the key read here.
            Integer state = expandStates.get(viewType);

            ((ZoneViewHolder) viewHolder).bindView((ZoneModel) data);
            ((ZoneViewHolder) viewHolder).setAttentionVisibility((ZoneModel) data, false, false);
            ((ZoneViewHolder) viewHolder).setZoneFeel(state == null ? 0 : expandStates.get(viewType));
            ((ZoneViewHolder) viewHolder).getFeelText().setTag(viewType);
            ((ZoneViewHolder) viewHolder).getFeelText().setExpandListener(this);
            ((ZoneViewHolder) viewHolder).setCellPosition(viewType);
        } else if (viewHolder instanceof TogetherPlayingViewHolder) {
            ((TogetherPlayingViewHolder) viewHolder).bindView((GameDetailTogetherPlayingModel) data);
        }
    }

    @Override
    public void onExpand(ZoneExpandableTextView view) {
        // Stores the text's current expand state under its Integer tag. A view with a null or
        // non-Integer tag is ignored, so texts this adapter never tagged leave the map unchanged.
        Object tag = view.getTag();
        if (tag == null) return;
        if (tag instanceof Integer) {
            expandStates.put((Integer) tag, view.getExpandState());
        }
    }

    @Override
    public void onShrink(ZoneExpandableTextView view) {
        // Same bookkeeping as onExpand. Collapsing also records the current state, so the next
        // bind sees the collapsed value rather than a stale expanded one.
        Object tag = view.getTag();
        if (tag == null) return;
        if (tag instanceof Integer) {
            expandStates.put((Integer) tag, view.getExpandState());
        }
    }

    @Override
    public void clearExpandStates() {
        // Drops every saved state, so each zone row is next bound with state 0.
        if (expandStates != null) {
            expandStates.clear();
        }
    }
}
