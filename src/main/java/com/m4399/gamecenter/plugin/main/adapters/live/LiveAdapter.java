/*
 * Renders the mixed live-streaming feed in one RecyclerView by turning each data item into an
 * integer view type. getViewType picks the type from the item's class, and getItemLayoutID and
 * createItemViewHolder turn that type into a layout and a matching holder. onBindItemViewHolder
 * then chooses the bind call from the holder's class and casts the same data item to match. The
 * three switches must stay in step: a new item kind needs the same number in all of them, plus a
 * branch in the bind method.
 */
package com.m4399.gamecenter.plugin.main.adapters.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveBannerModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveBottomModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveGameRecommendSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveGameTagSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.models.live.LivePlugBottomModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRecommendSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveTagSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveTitleModel;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveBannerViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveBottomViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveGameRecommendViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveGameTagViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LivePlaceholderViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveRecommendViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveRoomViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveTagHeaderViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveTitleViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 直播Adapter
 */

public class LiveAdapter extends RecyclerQuickAdapter {

    public LiveAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * Types 1 to 8 each get their own layout; 0 and any other number keep the initial room-list
     * cell layout.
     */
    @Override
    protected int getItemLayoutID(int viewType) {
        int layoutId = R.layout.m4399_cell_home_live_list;
        switch (viewType) {
            case 1:
                layoutId = R.layout.m4399_view_live_header_tag;
                break;
            case 2:
                layoutId = R.layout.m4399_view_live_header_recommend;
                break;
            case 3:
                layoutId = R.layout.m4399_view_live_header_banner;
                break;
            case 4:
                layoutId = R.layout.m4399_view_live_plug_title;
                break;
            case 5:
                layoutId = R.layout.m4399_view_live_game_tag_rec;
                break;
            case 6:
                layoutId = R.layout.m4399_view_live_game_recommend;
                break;
            case 7:
                layoutId = R.layout.m4399_view_live_bottom;
                break;
            case 8:
                layoutId = R.layout.m4399_view_live_plug_bottom;
                break;
        }
        return layoutId;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        // The holder choice mirrors the layout switch number for number. For type 3, the banner
        // layout is inflated and wrapped by LiveBannerViewHolder.
        RecyclerQuickViewHolder viewHolder;
        switch (viewType) {
            case 1:
                viewHolder = new LiveTagHeaderViewHolder(getContext(), itemView);
                break;
            case 2:
                viewHolder = new LiveRecommendViewHolder(getContext(), itemView);
                break;
            case 3:
                viewHolder = new LiveBannerViewHolder(getContext(), itemView);
                break;
            case 4:
                viewHolder = new LiveTitleViewHolder(getContext(), itemView);
                break;
            case 5:
                viewHolder = new LiveGameTagViewHolder(getContext(), itemView);
                break;
            case 6:
                viewHolder = new LiveGameRecommendViewHolder(getContext(), itemView);
                break;
            case 7:
                viewHolder = new LiveBottomViewHolder(getContext(), itemView);
                break;
            case 8:
                viewHolder = new LivePlaceholderViewHolder(getContext(), itemView);
                break;
            // Type 0 (plain rooms) shares the default branch, so an unrecognised type still gets a
            // room holder over the default room-list layout.
            case 0:
            default:
                viewHolder = new LiveRoomViewHolder(getContext(), itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    protected int getViewType(int position) {
        // The checks run in this order and the first instanceof match wins, so a class that
        // matches several checks receives the earliest type. Anything unmatched keeps type 0.
        Object o = getData().get(position);
        int type = 0;
        if (o instanceof LiveTagSet) {
            type = 1;
        } else if (o instanceof LiveRecommendSet) {
            type = 2;
        } else if (o instanceof LiveBannerModel) {
            type = 3;
        } else if (o instanceof LiveModel) {
            // LiveModel yields 0, the same number as the unmatched fallback, so both end up with
            // the room layout and LiveRoomViewHolder.
            type = 0;
        } else if (o instanceof LiveTitleModel) {
            type = 4;
        } else if (o instanceof LiveGameTagSet) {
            type = 5;
        } else if (o instanceof LiveGameRecommendSet) {
            type = 6;
        } else if (o instanceof LiveBottomModel) {
            type = 7;
        } else if (o instanceof LivePlugBottomModel) {
            // LivePlugBottomModel maps to 8, which builds a LivePlaceholderViewHolder over the
            // plug-bottom layout.
            type = 8;
        }
        return type;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int type, int position,
            boolean isInEditMode) {
        // Dispatch goes by holder class rather than by type, and each cast assumes getViewType
        // paired this item with this holder. For example, a LiveTagSet gives type 1, which builds
        // a LiveTagHeaderViewHolder, and the item is cast back to LiveTagSet here.
        Object o = getData().get(position);
        // LivePlaceholderViewHolder has no branch below, so type-8 rows receive no bind call. Room
        // rows use bindView, while every other holder uses bindData.
        if (holder instanceof LiveRoomViewHolder) {
            ((LiveRoomViewHolder) holder).bindView((LiveModel) o);
        } else if (holder instanceof LiveTagHeaderViewHolder) {
            ((LiveTagHeaderViewHolder) holder).bindData((LiveTagSet) o);
        } else if (holder instanceof LiveRecommendViewHolder) {
            ((LiveRecommendViewHolder) holder).bindData((LiveRecommendSet) o);
        } else if (holder instanceof LiveBannerViewHolder) {
            ((LiveBannerViewHolder) holder).bindData((LiveBannerModel) o);
        } else if (holder instanceof LiveTitleViewHolder) {
            ((LiveTitleViewHolder) holder).bindData((LiveTitleModel) o);
        } else if (holder instanceof LiveGameTagViewHolder) {
            ((LiveGameTagViewHolder) holder).bindData((LiveGameTagSet) o);
        } else if (holder instanceof LiveGameRecommendViewHolder) {
            ((LiveGameRecommendViewHolder) holder).bindData((LiveGameRecommendSet) o);
        } else if (holder instanceof LiveBottomViewHolder) {
            ((LiveBottomViewHolder) holder).bindData((LiveBottomModel) o);
        }
    }
}
