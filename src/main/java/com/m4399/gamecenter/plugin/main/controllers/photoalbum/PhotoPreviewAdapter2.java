/*
 * RecyclerView adapter whose first cell is a fixed "more" entry, with the PhotoFileModel data
 * shifted one position after it. VideoFileModel entries get the video layout and VideoFileHolder.
 * Other entries get a photo cell whose checked state comes from the shared selectedPaths list and
 * whose check changes go to the PhotoSelectListener. videoSelectable reaches video cells on a full
 * bind and also through a payload-only partial bind.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.photoalbum.PhotoFileModel;
import com.m4399.gamecenter.plugin.main.models.videoalbum.VideoFileModel;
import com.m4399.gamecenter.plugin.main.viewholder.photo.PhotoEmptyViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.photo.PhotoSelectViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.videoalbum.VideoFileHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewAdapter2 extends RecyclerQuickAdapter<PhotoFileModel, RecyclerQuickViewHolder> {
    /**
     * TYPE_MORE is returned only for adapter position 0.
     */
    public static final int TYPE_MORE = 1;
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 2;
    private int itemWidth;
    /**
     * Held by reference, so selection changes made by the owner show up on the next bind.
     */
    private ArrayList<String> selectedPaths;
    private PhotoSelectListener selectListener;
    private boolean videoSelectable = true;

    public PhotoPreviewAdapter2(RecyclerView recyclerView, PhotoSelectListener photoSelectListener, ArrayList<String> selectData, int itemWidth) {
        super(recyclerView);
        this.itemWidth = itemWidth;
        this.selectedPaths = selectData;
        this.selectListener = photoSelectListener;
    }

    public void setSelectData(ArrayList<String> data) {
        this.selectedPaths = data;
    }

    public void setVideoSelectable(boolean isSelectable) {
        this.videoSelectable = isSelectable;
    }

    @Override
    protected int getItemLayoutID(int i) {
        // TYPE_MORE and TYPE_VIDEO have their own layouts; any other type uses the photo cell.
        return i == TYPE_MORE ? R.layout.m4399_view_album_more : i == TYPE_VIDEO ? R.layout.m4399_cell_video_album_detail : R.layout.m4399_view_album_detail_cell;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View view, int type) {
        if (type == TYPE_MORE) {
            // The more cell gets the item width plus 2dp. Photo cells resize only their picture
            // view, and video cells keep their layout's own size.
            applyItemSize(view, true);
            return new PhotoEmptyViewHolder(getContext(), view);
        } else if (type == TYPE_VIDEO) {
            return new VideoFileHolder(getContext(), view);
        } else {
            applyItemSize(view.findViewById(R.id.picture), false);
            PhotoSelectViewHolder holder = new PhotoSelectViewHolder(getContext(), view);
            holder.setOnPhotoCheckChangeListener(selectListener);
            return holder;
        }
    }

    private void applyItemSize(View view, boolean showMore) {
        // Example: itemWidth 200 px on a density-2 screen gives 204 px for the more cell and 200
        // px for a photo. Height is 118dp in both cases.
        int size = showMore ? itemWidth + DensityUtils.dip2px(getContext(), 2) : itemWidth;
        // Requires the view to already carry layout params from inflation.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = size;
        lp.height = DensityUtils.dip2px(getContext(), 118.0f);
        view.setLayoutParams(lp);
    }

    @Override
    protected int getViewType(int i) {
        // Position n maps to data index n-1, so position 3 reads getData().get(2).
        if (i == 0) {
            return TYPE_MORE;
        } else {
            PhotoFileModel photoFileModel = getData().get(i - 1);
            return photoFileModel instanceof VideoFileModel ? TYPE_VIDEO : TYPE_PHOTO;
        }
    }

    @Override
    public int getItemCount() {
        // With no data the adapter still shows the single more cell; otherwise it adds one to the
        // data size for that cell.
        if (getData() == null)
            return 1;
        return getData().size() + 1;
    }

    @Override
    protected void onBindItemViewHolder(final RecyclerQuickViewHolder baseViewHolder, int i, int realPosition, boolean b) {
        // Nothing is bound for the more cell.
        if (realPosition > 0) {
            // Video cells receive videoSelectable before bindView. Photo cells are marked selected
            // when their filePath is in selectedPaths.
            if (getData().get(i - 1) instanceof VideoFileModel) {
                ((VideoFileHolder)baseViewHolder).setIsSelectable(videoSelectable);
                ((VideoFileHolder)baseViewHolder).bindView((VideoFileModel) getData().get(realPosition - 1));
            } else {
                ((PhotoSelectViewHolder) baseViewHolder).bindView(getData().get(realPosition - 1));
                ((PhotoSelectViewHolder) baseViewHolder).setSelect(selectedPaths.contains(getData().get(realPosition - 1).filePath));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerQuickViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full rebind. A non-empty payload only refreshes the selectable
        // state and shade of a video cell and leaves photo cells as they are.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else if (getData().get(position - 1) instanceof VideoFileModel) {
            ((VideoFileHolder) holder).setIsSelectable(videoSelectable);
            ((VideoFileHolder) holder).setShadeVisible(videoSelectable);
        }
    }
}
