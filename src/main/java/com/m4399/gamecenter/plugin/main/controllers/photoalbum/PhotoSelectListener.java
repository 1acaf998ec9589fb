package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import com.m4399.gamecenter.plugin.main.viewholder.photo.PhotoSelectViewHolder;

/**
 * Set on each photo cell when PhotoPreviewAdapter2 creates it.
 */
public interface PhotoSelectListener {
    /**
     * 监听照片选择或者反选
     * @param holder
     * @param photoPath  照片的本地地址
     * @param isSelected 是否选中
     */
    void onSelectChange(PhotoSelectViewHolder holder, String photoPath, boolean isSelected);
}
