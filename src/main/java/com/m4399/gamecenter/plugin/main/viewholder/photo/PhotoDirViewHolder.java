/*
 * Binds one photo-folder row in the image picker. initView finds the cover image, name and count
 * views. bindView then loads the folder's cover picture at 200×200 and fills the folder name and a
 * picture count. The count text comes from one of two string formats, chosen by the caller's
 * isAlbum flag.
 */
package com.m4399.gamecenter.plugin.main.viewholder.photo;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.photoalbum.PhotoFileDirModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

import java.io.File;

/**
 * 图片选择文件夹选择 viewholder
 */
public class PhotoDirViewHolder extends RecyclerQuickViewHolder {

    private ImageView dirPicView;
    private TextView dirNameView;
    private TextView picNumView;

    public PhotoDirViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        picNumView = (TextView) findViewById(R.id.pic_num);
        dirPicView = (ImageView) findViewById(R.id.dir_pic);
        dirNameView = (TextView) findViewById(R.id.dir_name);
    }


    /**
     * With a null cover path no image request is made, so dirPicView keeps what it last showed.
     */
    public void bindView(PhotoFileDirModel model, boolean isAlbum) {

        if (model.getPicPath() != null) {
            // The suffix check is case-sensitive, so a path ending in "JPG" goes to the Glide
            // branch below.
            if (model.getPicPath().endsWith("png") || model.getPicPath().endsWith("gif")
                    || model.getPicPath().endsWith("jpg") || model.getPicPath().endsWith("jpeg")) {
                // Recognised image files load as a static bitmap that skips the memory cache and
                // is kept on disk.
                ImageProvide.with(getContext()).load(model.getPicPath())
                        .asBitmap()
                        .override(200, 200)
                        .centerCrop()
                        .animate(false)
                        .memoryCacheable(false)
                        .diskCacheable(true)
                        .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                        .into(dirPicView);
            } else {
                // Any other file is loaded through Glide from a file Uri, and the disk cache keeps
                // the resized result.
                Glide.with(getContext()).load(Uri.fromFile(new File(model.getPicPath())))
                        .centerCrop()
                        .override(200, 200)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                        .into(dirPicView);
            }
        }
        dirNameView.setText(model.getDirName());
        // Both formats receive the same picNum argument; only the surrounding text differs.
        if (isAlbum) {
            picNumView.setText(String.format(getContext().getString(R.string.medai_num), model.getPicNum()));
        } else {
            picNumView.setText(String.format(getContext().getString(R.string.photo_num), model.getPicNum()));
        }

    }
}
