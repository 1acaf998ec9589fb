/*
 * Adapter for a mixed recycler list holding four kinds of model: date, title, video and grid rows.
 * Each position's model class picks a view type from 0 to 3. That type then picks both the layout
 * and the holder class, so the three switches must stay in step. While binding video rows, the
 * adapter records each video holder by adapter position and keeps a list of those positions. Both
 * are exposed through getters so callers can reach the bound video holders. Grid holders are also
 * handed the hosting RecyclerView.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoDateModel;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoGridModel;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoTitleModel;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoVideoModel;
import com.m4399.gamecenter.plugin.main.util.VisibilityCallback;
import com.m4399.gamecenter.plugin.main.viewholder.tag.FeatureVideoDateHolder;
import com.m4399.gamecenter.plugin.main.viewholder.tag.FeatureVideoGridHolder;
import com.m4399.gamecenter.plugin.main.viewholder.tag.FeatureVideoTitleHolder;
import com.m4399.gamecenter.plugin.main.viewholder.tag.FeatureVideoVideoHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 特色视频列表的适配器
 *
 */
public class FeatureVideoAdapter extends RecyclerQuickAdapter {

    /**
     * Maps an adapter position to the video holder last bound there; put overwrites, so a later
     * bind at the same position replaces the entry.
     */
    private HashMap<Integer, VisibilityCallback> videoViewHolders = new HashMap<>();
    /**
     * Positions that have held a video row, in the order they were first bound.
     */
    private ArrayList<Integer> videoIndexes = new ArrayList<>();
    /**
     * Kept only so grid holders can be given the RecyclerView when they are bound.
     */
    private RecyclerView recyclerView;

    public FeatureVideoAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
    }

    public HashMap<Integer, VisibilityCallback> getVideoViewHolders() {
        return videoViewHolders;
    }

    /**
     * Returns the field itself, so callers see positions added by later binds.
     */
    public ArrayList<Integer> getIndexs() {
        return videoIndexes;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Type 0 and any unrecognized type fall back to the date layout, matching the date-holder
        // fallback in createItemViewHolder.
        int layoutId = R.layout.m4399_cell_feature_video_date;
        switch (viewType) {
            case 1:
                layoutId = R.layout.m4399_cell_feature_video_title;
                break;
            case 2:
                layoutId = R.layout.m4399_cell_feature_video_video;
                break;
            case 3:
                layoutId = R.layout.m4399_cell_feature_video_grid;
                break;
            default:
                break;
        }

        return layoutId;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        RecyclerQuickViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new FeatureVideoDateHolder(getContext(),itemView);
                break;
            case 1:
                holder = new FeatureVideoTitleHolder(getContext(),itemView);
                break;
            case 2:
                holder = new FeatureVideoVideoHolder(getContext(),itemView);
                break;
            case 3:
                holder = new FeatureVideoGridHolder(getContext(),itemView);
                break;
            default:
                // An unrecognized type still gets a date holder, which fits the date layout chosen
                // for it in getItemLayoutID.
                holder = new FeatureVideoDateHolder(getContext(),itemView);
                break;
        }
        return holder;
    }

    @Override
    protected int getViewType(int position) {
        // A model of any class other than the four listed falls through as type 0 and is shown as
        // a date row.
        int viewType = 0;
        Object obj = getData().get(position);
        if (obj instanceof FeatureVideoDateModel) {
            viewType = 0;
        } else if (obj instanceof FeatureVideoTitleModel) {
            viewType = 1;
        } else if (obj instanceof FeatureVideoVideoModel) {
            viewType = 2;
        } else if (obj instanceof FeatureVideoGridModel) {
            viewType = 3;
        }
        return viewType;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType,boolean isUpdate) {
        Object obj = getData().get(viewType);

        // The branch is chosen by the holder's class, which createItemViewHolder set from the view
        // type.
        if (holder instanceof  FeatureVideoDateHolder) {
            FeatureVideoDateModel featureVideoDateModel = (FeatureVideoDateModel)obj;
            ((FeatureVideoDateHolder)holder).bindData(featureVideoDateModel);

        } else if (holder instanceof  FeatureVideoTitleHolder) {
            FeatureVideoTitleModel featureVideoTitleModel = (FeatureVideoTitleModel)obj;
            ((FeatureVideoTitleHolder)holder).bindData(featureVideoTitleModel);

        } else if (holder instanceof  FeatureVideoVideoHolder) {
            FeatureVideoVideoModel videoModel = (FeatureVideoVideoModel)obj;
            FeatureVideoVideoHolder videoHolder = (FeatureVideoVideoHolder)holder;
            videoHolder.bindData(videoModel, viewType);

            // Entries are only added or overwritten here and never removed, so a recycled holder
            // can stay mapped under an earlier position as well.
            videoViewHolders.put(position, videoHolder);
            // The contains check keeps each position in the list once, however often it is
            // rebound.
            if(!videoIndexes.contains(position)){
                videoIndexes.add(position);
            }
        } else if (holder instanceof  FeatureVideoGridHolder) {
            FeatureVideoGridModel gridModel = (FeatureVideoGridModel)obj;
            ((FeatureVideoGridHolder)holder).bindData(gridModel, recyclerView);
        }
    }
}
