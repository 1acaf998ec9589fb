/*
 * A panel for picking up to three pictures, shown in a horizontal list with an "add" cell after
 * the chosen pictures while there is room. Album results come in through onPicResult, and removals
 * come from the adapter through OnPhotoRemove. Each change ends in refreshAlbumPointNumber, which
 * updates the tip, the external count label and the count listener. Tapping a chosen picture opens
 * the picture detail screen, and tapping the add cell opens the album asking for the remaining
 * count. setNumText and setOnPicNumChangedListener need to be called before pictures change.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择面板
 */

public class PictureSelectionPanel extends LinearLayout implements PhotoRemoveListener, RecyclerQuickAdapter.OnItemClickListener {

    private TextView tipView;
    private TextView numText;
    private RecyclerView recyclerView;

    private UserPictureAdapter mAdapter;
    private int mMaxPicCount = 3;
    /**
     * Chooses how the external count label is drawn: a bare number badge when true, or the album
     * label with the count in brackets when false.
     */
    private boolean isPostPublish = false;
    private PicSelectNumListener picNumListener;
    /**
     * Passed to the album screen under the "from" key when the album is opened.
     */
    private String contextKey;

    public PictureSelectionPanel(Context context) {
        super(context);
        init(context);
    }

    public PictureSelectionPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.m4399_view_picture_selection_panel, this);
        recyclerView = (RecyclerView) findViewById(R.id.pic_recycler);
        tipView = (TextView) findViewById(R.id.pic_tip);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new UserPictureAdapter(recyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setRemoveListener(this);
        recyclerView.setAdapter(mAdapter);

        // The starting tip shows 0 chosen and 3 remaining, the same arguments
        // refreshAlbumPointNumber gives for an empty list.
        tipView.setText(Html.fromHtml(getContext().getString(R.string.zone_tip_pic_panel, 0, mMaxPicCount)));
    }

    public void setIsPostPublish(boolean isPostPublish) {
        this.isPostPublish = isPostPublish;
    }

    public void setNumText(TextView numText) {
        this.numText = numText;
    }

    //set on pic select changed listener
    public void setOnPicNumChangedListener(PicSelectNumListener picSelectNumListener){
        this.picNumListener = picSelectNumListener;
    }

    public List<String> getData() {
        return mAdapter.getData();
    }

    public void onPicResult(ArrayList<String> paths) {
        // Each path is checked on disk, and a missing or zero-length file shows a toast for that
        // path instead of being added.
        for (String path : paths) {
            /** 判断图片是否存在 */
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                onAddImage(path);
            } else {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.toast_part_pic_is_not_exist));
            }
        }
    }

    public void onAddImage(String path) {
        // The cap is the literal 3, matching the default mMaxPicCount, and extra paths are dropped
        // silently. For example, with 2 held and 3 new paths, only the first is added.
        if (getData().size() < 3) {
            getData().add(path);
            mAdapter.notifyDataSetChanged();
            refreshAlbumPointNumber();
        }
    }

    public void clear() {
        if (mAdapter != null) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            refreshAlbumPointNumber();
        }
    }

    // 1: 已选图片，2: 添加图片
    public int getItemType(int position) {
        // With 2 pictures, positions 0 and 1 are pictures (1) and position 2 is the add cell (2).
        // With 3 pictures, every position is type 1.
        return position >= getData().size() && getData().size() != 3 ? 2 : 1;
    }

    @Override
    public void onItemClick(View v, Object e, int position) {
        switch (getItemType(position)) {
            case 1: {
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.picture.detail.position", position);
                // The cast assumes the adapter's data list is an ArrayList.
                bundle.putStringArrayList("intent.extra.picture.url.list", (ArrayList<String>) mAdapter.getData());
                RouteManager.getInstance().openPictureDetail(getContext(), bundle);
            }
            break;
            case 2:
                openAlbum();
                break;
        }
    }

    @Override
    public void OnPhotoRemove(int position) {
        mAdapter.remove(position);
        mAdapter.notifyDataSetChanged();
        refreshAlbumPointNumber();
    }

    public void refreshAlbumPointNumber() {
        // The format arguments are the chosen count and the remaining count, for example (2, 1)
        // when two pictures are held.
        tipView.setText(Html.fromHtml(getContext().getString(R.string.zone_tip_pic_panel, getData().size(), mMaxPicCount - getData().size())));
        if (isPostPublish) {
            // In post-publish mode the label is a number badge that is hidden at zero. Otherwise
            // the label keeps the album text and adds " (n)" when pictures are held.
            if (numText != null && getData().size() > 0) {
                numText.setVisibility(VISIBLE);
                numText.setText(String.valueOf(mAdapter.getData().size()));
                picNumListener.onPicSelectNumChanged(getData().size());
            } else {
                numText.setVisibility(GONE);
                picNumListener.onPicSelectNumChanged(0);
            }
        } else {
            if (numText != null && getData().size() > 0) {
                numText.setText(getContext().getString(R.string.album) + " (" + String.valueOf(getData().size()) + ")");
                picNumListener.onPicSelectNumChanged(getData().size());
            } else {
                numText.setText(getContext().getString(R.string.album));
                picNumListener.onPicSelectNumChanged(0);
            }
        }
    }

    private void openAlbum() {
        // With 1 picture held, the album is asked for at most 2 more. At 3 or more, a toast shows
        // the maximum instead.
        if (getData().size() >= mMaxPicCount) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.gamehub_insert_max_count_tips, 3));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.from.key", contextKey);
            bundle.putInt("intent.extra.max.picture.number", mMaxPicCount - getData().size());
            //设置是否需要进行图片裁剪 默认原图
            bundle.putInt("intent.extra.album.need.crop", 0);
            RouteManager.getInstance().openAlbumList(getContext(), bundle);
        }
    }

    public void setContextKey(String contextKey) {
        this.contextKey = contextKey;
    }

    /**
     * 帖子回复
     */
    public void setPostReply(boolean isPostReply) {
        // Reply mode uses tighter spacing: a top padding of 5dp instead of 8dp and a tip top
        // margin of 2dp instead of 22dp. The tip's bottom margin is 11dp in both modes, and it
        // stays horizontally centred.
        mAdapter.setPostReply(isPostReply);
        setPadding(0, isPostReply ? DensityUtils.dip2px(getContext(), 5) : DensityUtils.dip2px(getContext(), 8), 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, isPostReply ? DensityUtils.dip2px(getContext(), 2) : DensityUtils.dip2px(getContext(), 22), 0, DensityUtils.dip2px(getContext(), 11));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipView.setLayoutParams(layoutParams);
    }
}
