/*
 * An image view that loads a URL through ImageProvide with a placeholder, and skips the load when
 * the view already holds that URL.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.ImageProvide;
import com.m4399.feedback.widget.SelectorImageView;

/**
 * 图片地址未变化时不重新加载的图片展示组件
 *
 */
public class SelectorImageViewNoRefresh extends SelectorImageView {

    public SelectorImageViewNoRefresh(Context context) {
        super(context);
    }

    public SelectorImageViewNoRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        setUrl(url, R.drawable.m4399_patch9_common_image_loader_douwa_default);
    }

    public void setUrl(String url, int defaultImageID) {
        // The last loaded URL is kept in the glide_tag view tag; url must not be null, because
        // equals is called on it.
        if (!url.equals(getTag(R.id.glide_tag))) {
            ImageProvide.with(getContext()).load(url).placeholder(defaultImageID).into(this);
            setTag(R.id.glide_tag, url);
        }
    }
}
