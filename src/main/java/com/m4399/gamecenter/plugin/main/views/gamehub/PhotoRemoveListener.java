/*
 * Callback taking the index of the picture to remove; UserPictureAdapter hands it to each
 * ImagePickerViewHolder.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

/**
 * 根据下标移除发表帖子的图片
 */

public interface PhotoRemoveListener {
    void OnPhotoRemove(int index);
}
