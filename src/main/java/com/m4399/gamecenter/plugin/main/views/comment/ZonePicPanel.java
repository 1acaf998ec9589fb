/*
 * A picture-attachment panel that lists chosen image paths in a three-column grid, with the path
 * list held by the adapter, and refreshes a tip line and an optional external count badge as
 * pictures are added or removed. The limit is 1, raised to 3 for user level 5 or above, but only
 * in the attribute-set constructor. Grid callbacks come back here: an empty path opens the album
 * picker with the remaining quota, and a real path opens the picture viewer at that index.
 * ImageNumChangeListener hears after each add that leaves pictures in the list, and when a remove
 * empties it.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.viewholder.zone.PicGridViewHolder;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共PIC板块: 空间发表评论菜单
 */

public class ZonePicPanel extends LinearLayout implements PicGridViewHolder.OnPicRemoveListener {
    /**
     * Same value as the from-key passed to the album picker in onPicClick.
     */
    public static final String PIC_PICKER_KEY = "zone_publish";

    private TextView tipText;
    private RecyclerView picRecycler;
    private ZonePicPanelAdapter picAdapter;
    private TextView numText;
    private ImageNumChangeListener imageNumChangeListener;

    /**
     * Stays 1 when built with the single-argument constructor, which skips the level check.
     */
    private int maxPicNum = 1;
    private boolean showVideo;

    public ZonePicPanel(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The level check runs before initViews so the first tip already shows the right limit.
     */
    public ZonePicPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 等级5及以上可选更多图片
        if (UserCenterManager.getLevel() >= 5) {
            maxPicNum = 3;
        }
        initViews(context);
    }

    public void setIsShowVideo(boolean isShowVideo) {
        this.showVideo = isShowVideo;
    }

    public void setImageNumChangeListener(ImageNumChangeListener listener) {
        this.imageNumChangeListener = listener;
    }

    public void removeImageNumChangeListener() {
        if (imageNumChangeListener != null) {
            imageNumChangeListener = null;
        }
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getContext().getResources().getColor(R.color.bai_ffffff));

        View.inflate(context, R.layout.m4399_view_pic_panel, this);

        picRecycler = (RecyclerView) findViewById(R.id.pic_recycler);
        tipText = (TextView) findViewById(R.id.pic_tip);

        picRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        picAdapter = new ZonePicPanelAdapter(picRecycler);
        picRecycler.setAdapter(picAdapter);

        picAdapter.setOnPicRemoveListener(this);
        // Starts with 0 selected and maxPicNum remaining, matching the count-and-remaining form
        // used after adds and removes.
        tipText.setText(getContext().getString(R.string.zone_tip_pic_panel, 0, maxPicNum));
    }

    public int getMaxPicNum() {
        return maxPicNum;
    }

    /**
     * Only empties the list and redraws the grid; tip text, badge and listener are not updated
     * here.
     */
    public void clear() {
        picAdapter.getData().clear();
        picAdapter.notifyDataSetChanged();
    }

    /**
     * 添加选中的图片到画板
     *
     * @param filePath 图片的地址
     */
    public void addPics(List<String> filePath) {
        // 添加图片到RecyclerView中
        if (filePath != null && filePath.size() > 0) {
            // Each path is checked on its own: missing or zero-byte files are skipped with one
            // toast each, so 2 good paths and 1 missing one add 2 pictures and show one toast.
            // Neither the limit nor duplicates are checked here.
            for (String path : filePath) {
                // 这里需要判断图片文件是否存在
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    picAdapter.getData().add(path);
                } else {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.toast_part_pic_is_not_exist));
                }
            }

            // Fires whenever the list is non-empty after the loop, even if this call added nothing
            // new.
            if (picAdapter.getData().size() > 0) {
                if (null != imageNumChangeListener) {
                    imageNumChangeListener.onAddImageChange();
                }
            }

            picAdapter.notifyDataSetChanged();
            if (numText != null && picAdapter.getData().size() > 0) {
                numText.setVisibility(View.VISIBLE);
                numText.setText(String.valueOf(picAdapter.getData().size()));
            } else if (numText != null) {
                numText.setVisibility(View.GONE);
            }
            // With a limit of 3 and 2 pictures, the tip gets 2 selected and 1 remaining.
            tipText.setText(getContext().getString(R.string.zone_tip_pic_panel, picAdapter.getData().size(), maxPicNum - picAdapter.getData().size()));
        }
    }

    public List<String> getPicDatas() {
        return picAdapter.getData();
    }

    public void setNumText(TextView textView) {
        this.numText = textView;
    }

    @Override
    public void onRemove(String path) {
        // The index is taken before removal so notifyItemRemoved gets the right position; a path
        // not in the list skips removal but the labels are still refreshed. numText is used
        // without a null check, so setNumText must have been called before any remove.
        int pos = getPicDatas().indexOf(path);
        if (pos >= 0) {
            picAdapter.notifyItemRemoved(pos);
            getPicDatas().remove(path);
        }
        tipText.setText(getContext().getString(R.string.zone_tip_pic_panel, picAdapter.getData().size(), maxPicNum - picAdapter.getData().size()));
        if (picAdapter.getData().size() > 0) {
            numText.setText(String.valueOf(picAdapter.getData().size()));
        } else {
            numText.setVisibility(View.GONE);
        }
        if (picAdapter.getData().size() == 0) {
            if (null != imageNumChangeListener) {
                imageNumChangeListener.onRemoveImageChange();
            }
        }
    }

    @Override
    public void onPicClick(String path) {
        // An empty path asks for more pictures: with a limit of 3 and 1 chosen, the picker is
        // allowed 2 more, told 1 is already selected and set to no cropping. At the limit only a
        // toast is shown.
        if (TextUtils.isEmpty(path)) {
            if (maxPicNum > picAdapter.getData().size()) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.from.key", "zone_publish");
                bundle.putInt("intent.extra.max.picture.number", maxPicNum - picAdapter.getData().size());
                bundle.putInt("intent.extra.selected.picture.number", picAdapter.getData().size());
                bundle.putInt("intent.extra.album.need.crop", 0);
                bundle.putBoolean("intent.extra.is.show.video", showVideo);
                RouteManager.getInstance().openAlbumList(getContext(), bundle);
            } else {
                ToastUtils.showToast(getContext(), R.string.toast_pic_no_lv5);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.picture.detail.position", picAdapter.getData().indexOf(path));
            // The cast requires the adapter's list to be an ArrayList; the viewer opens at the
            // first index of the clicked path.
            bundle.putStringArrayList("intent.extra.picture.url.list", (ArrayList<String>) picAdapter.getData());
            RouteManager.getInstance().openPictureDetail(getContext(), bundle);
        }
    }

    public interface ImageNumChangeListener {
        void onAddImageChange();

        void onRemoveImageChange();
    }
}
