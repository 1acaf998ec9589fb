/*
 * Loads images into views and targets through Glide, choosing a bitmap or a GIF request from the
 * URL string and attaching a shared referer header to HTTP URLs. Both loadImage overloads drop
 * null or empty input and destroyed contexts, then pickRequestBuilder builds the request and
 * applyToView sets disk caching and the optional fade-in before starting the load. localOnly and
 * downloadOnly skip that path: the first loads the raw URL without headers into a BaseTarget, and
 * the second only fetches the data, with headers. The single instance holds the header set and one
 * fade animator that every animated request shares.
 */
package com.m4399.support.manager.glide;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.FilenameUtils;
import com.m4399.framework.utils.UrlUtils;

import java.util.UUID;

public class GlideManager {
    /**
     * Created lazily by getInstance under the class lock and never replaced afterwards.
     */
    private static GlideManager instance;

    /**
     * 防盗链请求头
     */
    private Headers headers = new LazyHeaders.Builder().addHeader("referer", "http://www.site.example").build();;

    /**
     * 动画执行器
     */
    private ViewPropertyAnimation.Animator animator;

    /**
     * Locking on the class makes two threads that both see null on first use build only one
     * instance between them.
     */
    public static GlideManager getInstance() {
        synchronized (GlideManager.class) {
            if (instance == null) {
                instance = new GlideManager();
            }
        }
        return instance;
    }

    private GlideManager() {
        // One animator shared by all requests: it takes the view from fully transparent to opaque
        // over 1500 ms.
        animator = new ViewPropertyAnimation.Animator() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void animate(View view) {
                // setAlpha and ObjectAnimator need Honeycomb or later, so older devices skip the
                // fade and the image just appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Alpha is set to 0 before the animator starts so the full image does not
                    // flash for a frame before fading in.
                    view.setAlpha(0f);
                    ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                    fadeAnim.setDuration(1500);
                    fadeAnim.start();
                }
            }
        };
    }

    /**
     * 选择加载器构建方式
     *
     * @param url
     * @return
     */
    private GenericRequestBuilder pickRequestBuilder(Context context, String url, @DrawableRes final int placeholder) {
        // The choice is made from the URL string alone, before anything is downloaded, so a GIF
        // served under a non-GIF URL goes down the bitmap path.
        if (!FilenameUtils.isGif(url)) {
            return buildBitmapRequest(context, url, placeholder);
        } else {
            return buildGifRequest(context, url, placeholder);
        }
    }

    /**
     * 构造BitmapRequest请求
     *
     * @param url
     * @return 请求builder
     */
    private GenericRequestBuilder buildBitmapRequest(Context context, String url, @DrawableRes final int placeholder) {
        // HTTP URLs are wrapped in a GlideUrl so the referer header is sent, while other strings
        // such as local paths load as they are; asBitmap decodes one still frame, fitted to the
        // view's bounds.
        return UrlUtils.isHttpUrl(url) ? Glide.with(context)
                .load(new GlideUrl(url, headers))
                .asBitmap()
                .fitCenter()
                .placeholder(placeholder) : Glide.with(context)
                .load(url)
                .asBitmap()
                .fitCenter()
                .placeholder(placeholder);
    }

    /**
     * 构造GifRequest请求
     *
     * @param url
     * @return 请求builder
     */
    private GenericRequestBuilder buildGifRequest(Context context, String url, @DrawableRes final int placeholder) {
        // Without asBitmap, Glide can decode animated GIFs, and SIZE_ORIGINAL keeps the source
        // dimensions instead of resizing the frames to the view.
        return UrlUtils.isHttpUrl(url) ? Glide.with(context)
                .load(new GlideUrl(url, headers))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .fitCenter()
                .placeholder(placeholder) : Glide.with(context)
                .load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .fitCenter()
                .placeholder(placeholder);
    }

    /**
     * 配置请求并加载到视图
     *
     * @param builder 请求构造器
     */
    private void applyToView(ImageView imageView, GenericRequestBuilder builder,
                             boolean isBitmapAsGif, boolean isOpenCache, boolean isAnimate) {
        // A null builder ends the call without starting any load.
        if (builder == null) {
            return;
        }
        // 是否使用缓存的加载方式
        if (isOpenCache) {
            // 硬盘缓存类别
            builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            // Besides turning off the disk cache, a fresh random UUID signature makes every
            // request key unique, so an earlier load of the same URL is not reused and each call
            // fetches again.
            builder.diskCacheStrategy(DiskCacheStrategy.NONE);
            // 不做磁盘缓存需要添加签名
            builder.signature(new StringSignature(UUID.randomUUID().toString()));
        }
        // 是否开启动画效果
        if (isAnimate) {
            // Without this, Glide's default transition is used.
            builder.animate(animator);
        }
        // 开始加载对象
        builder.into(imageView);
    }

    /**
     * 加载图片的方法
     *
     * @param imageView          加载组件
     * @param placeholder        占位图
     * @param url                图片链接
     * @param isDiskCacheEnabled 是否磁盘缓存
     * @param isAnimated         渐显动画效果
     */

    public void loadImage(Context context, ImageView imageView, String url,
                          @DrawableRes final int placeholder,
                          boolean isBitmapAsGif,
                          boolean isDiskCacheEnabled,
                          boolean isAnimated) {
        // A null context, view or empty URL, or a context ActivityStateUtils reports as destroyed,
        // returns silently; Glide.with refuses to start loads for a destroyed activity.
        if (context == null || imageView == null || TextUtils.isEmpty(url) || ActivityStateUtils.isDestroy(context)) {
            return;
        }
        GenericRequestBuilder builder = pickRequestBuilder(context, url, placeholder);
        applyToView(imageView, builder, isBitmapAsGif, isDiskCacheEnabled, isAnimated);
    }


    /**
     * 加载图片的方法
     *
     * @param imageView          加载组件
     * @param listener           请求回调
     * @param placeholder        占位图
     * @param url                图片链接
     * @param isDiskCacheEnabled 是否磁盘缓存
     * @param isAnimated         渐显动画效果
     */
    public void loadImage(Context context, ImageView imageView, RequestListener listener, String url,
                          @DrawableRes final int placeholder,
                          boolean isBitmapAsGif,
                          boolean isDiskCacheEnabled,
                          boolean isAnimated) {
        if (context == null || imageView == null || TextUtils.isEmpty(url) || ActivityStateUtils.isDestroy(context)) {
            return;
        }
        GenericRequestBuilder builder = pickRequestBuilder(context, url, placeholder);
        // The listener is attached before applyToView calls into(), because into() is what starts
        // the request.
        builder.listener(listener);
        applyToView(imageView, builder, isBitmapAsGif, isDiskCacheEnabled, isAnimated);
    }


    /**
     * 加载图片到目标（不附带请求头）
     *
     * @param simpleTarget
     * @param url
     */
    public void localOnly(Context context, BaseTarget simpleTarget, String url) {
        // Same guard as loadImage, with the target in place of the view.
        if (context == null || simpleTarget == null || TextUtils.isEmpty(url) || ActivityStateUtils.isDestroy(context)) {
            return;
        }
        // The URL is passed as a plain string, so no referer header is sent; GIF URLs are decoded
        // with asGif at original size.
        if (!FilenameUtils.isGif(url)) {
            // 加载非gif格式
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(simpleTarget);

        } else {
            // 加载gif格式
            Glide.with(context)
                    .load(url)
                    .asGif()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(simpleTarget);
        }
    }

    /**
     * 单纯下载的方法（有缓存）
     *
     * @param url
     * @param simpleTarget
     */
    public void downloadOnly(Context context, BaseTarget simpleTarget, String url) {
        // No disk-cache, animation or placeholder options are set here.
        if (context == null || simpleTarget == null || TextUtils.isEmpty(url) || ActivityStateUtils.isDestroy(context)) {
            return;
        }
        // The URL is wrapped with the referer header even when it is not HTTP, and downloadOnly
        // caches the source data and hands the target the downloaded file instead of a decoded
        // image.
        Glide.with(context)
                .load(new GlideUrl(url, headers))
                .downloadOnly(simpleTarget);
    }

}
