/*
 * Holds an extra panel's attachments for subclasses that render them: picked image paths with
 * their bitmaps, and selected friends. Each add, remove, set or clear call updates the lists and
 * then fires onImageCountChanged or onFriendCountChanged so the subclass can refresh. The getters
 * hand out the live lists themselves.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.m4399.framework.utils.BitmapUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;

import java.util.ArrayList;

/**
 * 扩展面板父类
 */
public abstract class BaseExtraPanel extends LinearLayout {

    /** 扩展面板-图片最大数量 */
    public static final int MAX_EXTRA_IMG_COUNT = 3;

    /**
     * Parallel to uploadFilePaths when images are added with bitmaps: item i here belongs to path
     * i.
     */
    private ArrayList<Bitmap> uploadBitmaps;
    private ArrayList<String> uploadFilePaths;
    private ArrayList<UserFriendModel> selectedFriends;


    public BaseExtraPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        uploadBitmaps = new ArrayList<>();
        uploadFilePaths = new ArrayList<>();
        selectedFriends = new ArrayList<>();
    }

    public ArrayList<Bitmap> getUploadBitmapList() {
        return uploadBitmaps;
    }

    public ArrayList<String> getUploadFilePathList() {
        return uploadFilePaths;
    }

    public ArrayList<UserFriendModel> getSelectedFriendsData() {
        return selectedFriends;
    }

    /**
     * The bitmap is removed by object and recycled, while the path is removed by index, so both
     * arguments must refer to the same image.
     */
    public void onRemoveImage(int position, Bitmap bitmap) {
        uploadBitmaps.remove(bitmap);
        BitmapUtils.recycleBitmap(bitmap);
        uploadFilePaths.remove(position);
        onImageCountChanged();
    }

    public void onRemoveImage(int position) {
        uploadFilePaths.remove(position);
        onImageCountChanged();
    }

    public void onAddImage(String path, Bitmap bitmap) {
        if(BitmapUtils.isAvailableBitmap(bitmap)){
            uploadFilePaths.add(path);
            // The list keeps what extractThumbnail returns at the bitmap's own width and height.
            uploadBitmaps.add(ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight()));
            onImageCountChanged();
        }
    }

    /**
     * Path-only variant; pair it with onRemoveImage(int), which touches no bitmap entry.
     */
    public void onAddImage(String path) {
        uploadFilePaths.add(path);
        onImageCountChanged();
    }

    public void onRemoveFriend(int position) {
        selectedFriends.remove(position);
        onFriendCountChanged();
    }

    public void onSetFriends(ArrayList<UserFriendModel> data) {
        // Keeps the passed list itself, so later removals and clears also change the caller's
        // list.
        this.selectedFriends = data;
        onFriendCountChanged();
    }

    public void clearExtraPanelData() {
        clearExtraImagePanelData();
        clearExtraFriendsPanelData();
    }

    public void clearExtraImagePanelData() {
        // Bitmaps are recycled before the lists are cleared, so they must not be drawn afterwards.
        for (int i = 0; i < uploadBitmaps.size(); i++) {
            BitmapUtils.recycleBitmap(uploadBitmaps.get(i));
        }
        uploadBitmaps.clear();
        uploadFilePaths.clear();
        onImageCountChanged();
    }

    public void clearExtraFriendsPanelData() {
        selectedFriends.clear();
        onFriendCountChanged();
    }

    /**
     * 图片数量变化时回调
     */
    public abstract void onImageCountChanged();

    /**
     * @好友数量变化时回调
     */
    public abstract void onFriendCountChanged();

}
