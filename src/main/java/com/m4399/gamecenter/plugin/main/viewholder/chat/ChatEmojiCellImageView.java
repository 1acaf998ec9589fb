/*
 * Loads an emoji from a web URL or a local file path into this view through Glide, bounded to a
 * 128dp square, fitted inside it, with a placeholder shown while loading.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;

public class ChatEmojiCellImageView extends ImageView {

    public ChatEmojiCellImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindView(String content){
        if (content.startsWith("http")) {
            loadEmoji(content);
        } else {
            loadEmoji("file://" + content);
        }
    }

    private void loadEmoji(String content) {
        // SOURCE caches the original download on disk, override bounds decoding to 128dp per side,
        // and dontAnimate stops a fade when the image replaces the placeholder.
        Glide.with(getContext()).load(content)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(DensityUtils.dip2px(getContext(), 128), DensityUtils.dip2px(getContext(), 128))
                .fitCenter()
                .dontAnimate()
                .placeholder(R.mipmap.m4399_png_emoji_preview_default)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false from both callbacks lets Glide continue its normal
                        // handling of the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        return false;
                    }
                }).into(this);
    }
}
