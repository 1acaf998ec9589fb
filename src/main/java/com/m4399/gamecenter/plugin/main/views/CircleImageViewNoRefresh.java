/*
 * A circular image view that skips reloading when asked for the URL it last requested.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.ImageProvide;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 避免重复请求
 *
 */
public class CircleImageViewNoRefresh extends CircleImageView {
    public CircleImageViewNoRefresh(Context context) {
        super(context);
    }

    public CircleImageViewNoRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        setUrl(url, R.drawable.m4399_patch9_common_image_loader_douwa_default);
    }

    public void setUrl(String url, int defaultResId) {
        // The last requested URL is stored in the R.id.glide_tag view tag, so an equal URL does
        // nothing. url must not be null, since equals is called on it.
        if (!url.equals(getTag(R.id.glide_tag))) {
            ImageProvide.with(getContext()).load(url).asBitmap().animate(false)
                    .placeholder(defaultResId).into(this);
            setTag(R.id.glide_tag, url);
        }
    }
}
