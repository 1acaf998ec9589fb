/*
 * Collects image-loading options through chained setters and turns them into one Glide request
 * when an into method is called. buildRequest picks the source, a URL or a local file, then
 * applies GIF or bitmap decoding, scale mode, caching, size, rotation, thumbnail, animation,
 * listener, placeholder, error image and priority. It returns null when there is no source, the
 * context's activity is destroyed, or the wifi check blocks an http URL. Each into method then
 * loads nothing, and into(ImageView) shows a fallback image instead.
 */
package com.m4399.support.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.UrlUtils;

import java.io.File;
import java.util.UUID;

import timber.log.Timber;

public class ImageProvide {

    /**
     * When both url and file are set, a non-empty url is loaded and the file is ignored.
     */
    private String url;
    private File file;
    private boolean diskCacheable = true;
    private boolean memoryCacheable = true;
    /**
     * On by default; buildRequest runs its config and network check only for http URLs while this
     * is true.
     */
    private boolean wifiLoad = true;
    private boolean animateEnabled = false;
    private int overrideWidth;
    private int overrideHeight;
    private int rotateDegrees;
    private int placeholderResId;
    private int errorResId;
    /**
     * -1 means no scale transform, 1 centre crop and 2 fit centre, as read by buildGifRequest and
     * buildBitmapRequest.
     */
    private int scaleType = -1;
    /**
     * Zero or less leaves thumbnails off.
     */
    private float thumbnailMultiplier;
    private boolean onlyCacheSource;

    private boolean asGif = false;
    private Priority priority = Priority.NORMAL;
    private Context context;
    private ImageRequestListener requestListener;
    private Drawable placeholderDrawable;

    private ImageProvide(Context context) {
        this.context = context;
    }

    /**
     * 指定 Activity 或者 Fragment 的生命周期
     * 
     * @param context
     * @return
     */
    public static ImageProvide with(Context context) {
        // Each call returns a new instance with default options, so settings never carry over from
        // one load to another.
        return new ImageProvide(context);
    }

    /**
     * 图片url
     * 
     * @param url
     * @return
     */
    public ImageProvide load(String url) {
        this.url = url;
        // Every setter returns this, so options can be chained before an into call.
        return this;
    }

    /**
     * 本地文件
     *
     * @param file
     * @return
     */
    public ImageProvide load(File file) {
        this.file = file;
        return this;
    }

    /**
     * 如果传入的资源是一个Gif，则直接将Gif作为 Bitmap 加载
     * 
     * @return
     */
    public ImageProvide asBitmap() {
        this.asGif = false;
        return this;
    }

    /**
     * 将传入的资源作为Gif加载
     * 
     * @return
     */
    public ImageProvide asGif() {
        this.asGif = true;
        return this;
    }

    /**
     * 载入中图片
     * 
     * @param resId
     *        ：资源图Id【推荐方式】
     * @return
     */
    public ImageProvide placeholder(@DrawableRes int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public ImageProvide placeholder(Drawable drawable) {
        this.placeholderDrawable = drawable;
        return this;
    }

    /**
     * 加载失败
     * 
     * @param resId
     * @return
     */
    public ImageProvide error(int resId) {
        // Ids of 0 or less are ignored both by buildRequest and by the ImageView fallback.
        errorResId = resId;
        return this;
    }

    /**
     * 是否启用硬盘缓存
     * 
     * @param cacheable
     * @return
     */
    public ImageProvide diskCacheable(boolean cacheable) {
        diskCacheable = cacheable;
        return this;
    }

    /**
     * 是否只缓存原始图片
     *
     * @param isOnly
     * @return
     */
    public ImageProvide isOnlyCacheSource(boolean isOnly) {
        this.onlyCacheSource = isOnly;
        return this;
    }

    /**
     * 是否启用内存缓存
     * 
     * @param cacheable
     * @return
     */
    public ImageProvide memoryCacheable(boolean cacheable) {
        memoryCacheable = cacheable;
        return this;
    }

    /**
     * 是否启用淡入动画（默认不启用）
     * 
     * @param enable
     * @return
     */
    public ImageProvide animate(boolean enable) {
        animateEnabled = enable;
        return this;
    }

    /**
     * 重置size
     * 
     * @param width
     * @param height
     * @return
     */
    public ImageProvide override(int width, int height) {
        // Applied only when both values are non-zero.
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    /**
     * 旋转
     * 
     * @param rotateDegrees
     * @return
     */
    public ImageProvide rotateTrans(int rotateDegrees) {
        // Only positive degrees add a rotation transform.
        this.rotateDegrees = rotateDegrees;
        return this;
    }

    public ImageProvide listener(ImageRequestListener listener) {
        this.requestListener = listener;
        return this;
    }

    /**
     * 适应中心
     * 
     * @return
     */
    public ImageProvide fitCenter() {
        scaleType = 2;
        return this;
    }

    /**
     * 居中裁剪
     * 
     * @return
     */
    public ImageProvide centerCrop() {
        scaleType = 1;
        return this;
    }

    /**
     * 只在wifi下加载
     * 
     * @param wifiLoad
     * @return
     */
    public ImageProvide wifiLoad(boolean wifiLoad) {
        this.wifiLoad = wifiLoad;
        return this;
    }

    /**
     * 使用缩略图模式（传入的multiplier用于控制缩略图的尺寸）
     * 
     * @param multiplier
     * @return
     */
    public ImageProvide thumbnail(float multiplier) {
        this.thumbnailMultiplier = multiplier;
        return this;
    }

    /**
     * 加载优先级
     * 
     * @param priority
     * @return
     */
    public ImageProvide priority(Priority priority) {
        // A null priority keeps the current one, Priority.NORMAL by default.
        if (priority != null) this.priority = priority;
        return this;
    }

    public ImageProvide into(ImageView imageView) {
        if (imageView != null) {
            GenericRequestBuilder builder = null;
            try {
                // Any exception or error while building is logged and then handled like a null
                // request.
                builder = buildRequest();
            } catch (Throwable e) {
                Timber.e(e.toString());
            }
            if (builder == null) {
                // With no request, the fallback order is the error image, then the placeholder id,
                // then the placeholder drawable; with none of them set, the view is left as it
                // was.
                if (errorResId > 0) {
                    imageView.setImageResource(errorResId);
                } else if (placeholderResId > 0) {
                    imageView.setImageResource(placeholderResId);
                } else if (placeholderDrawable != null) {
                    imageView.setImageDrawable(placeholderDrawable);
                }
            } else {
                builder.into(imageView);
            }
        }

        return this;
    }

    public ImageProvide into(Target target) {
        // Unlike into(ImageView), this does not catch exceptions thrown while building.
        GenericRequestBuilder builder = buildRequest();
        if (builder != null) {
            builder.into(target);
        }
        return this;
    }

    public ImageProvide into(int width, int height) {
        // A width or height of zero or less loads nothing.
        if (width > 0 && height > 0) {
            GenericRequestBuilder builder = buildRequest();
            if (builder != null) {
                builder.into(width, height);
            }
        }
        return this;
    }

    private GenericRequestBuilder buildRequest() {
        GenericRequestBuilder builder = null;
        if (!TextUtils.isEmpty(url) || file != null) {

            // A destroyed activity stops the load before Glide is called.
            if (ActivityStateUtils.isDestroy(context)) return builder;

            if (wifiLoad && !TextUtils.isEmpty(url) && UrlUtils.isHttpUrl(url)) {
                // Skips the load when this config value is true and the network type is anything
                // other than 999; local files and non-http strings never reach this check.
                boolean isNoImageMode = (boolean) Config.getValue(SysConfigKey.IS_WIFI_LOAD_IMAGE);
                boolean isAllowLoadImage = !(NetworkStatusManager.getCurrentNetwork().getNetworkType() == 999);
                if (isAllowLoadImage && isNoImageMode) return builder;
            }
            DrawableTypeRequest typeRequest;
            if (!TextUtils.isEmpty(url)) {
                if (UrlUtils.isHttpUrl(url)) {
                    // http URLs are wrapped in a GlideUrl that adds a referer header; other
                    // strings, such as local paths, go to Glide unchanged.
                    GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("referer", "http://www.4399.com").build());
                    typeRequest = Glide.with(context).load(glideUrl);
                } else {
                    typeRequest = Glide.with(context).load(url);
                }
            } else {
                typeRequest = Glide.with(context).load(file);
            }

            // 支持Gif
            if (asGif) {
                builder = buildGifRequest(typeRequest);
            } else {
                builder = buildBitmapRequest(typeRequest);
            }

            // 硬盘缓存
            if (diskCacheable) {
                // SOURCE keeps only the original data on disk, while ALL also keeps the
                // transformed result.
                if (onlyCacheSource) {
                    builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                } else {
                    builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                }
            } else {
                // A random signature gives each request its own cache key, so no earlier cached
                // result is reused.
                builder.diskCacheStrategy(DiskCacheStrategy.NONE).signature(new StringSignature(UUID.randomUUID().toString()));
            }

            // 内存缓存
            if (!memoryCacheable) {
                builder.skipMemoryCache(true);
            }

            // 重置尺寸
            if (overrideWidth != 0 && overrideHeight != 0) {
                builder.override(overrideWidth, overrideHeight);
            }

            // 旋转
            if (rotateDegrees > 0) {
                builder.transform(new RotateTransformation(context, rotateDegrees));
            }

            // 缩略图支持
            if (thumbnailMultiplier > 0f) {
                builder.thumbnail(thumbnailMultiplier);
            }

            // 动画
            if (animateEnabled) {
                // Fades the view in from transparent over 1500 ms; below API 11 the image appears
                // with no animation.
                builder.animate(new ViewPropertyAnimation.Animator() {
                    @Override
                    public void animate(View view) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            view.setAlpha(0f);
                            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                            fadeAnim.setDuration(1500);
                            fadeAnim.start();
                        }
                    }
                });
            } else {// 禁用Glide默认动画
                // Turns off Glide's default animation, so the image appears at once.
                builder.dontAnimate();
            }
            // 监听
            if (requestListener != null) {
                requestListener.onBefore();
                // onBefore has already run while the request was being built; the two callbacks
                // hand their results straight back to Glide, and true tells Glide the listener has
                // handled the event itself.
                builder.listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return requestListener.onException(e);
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return requestListener.onResourceReady(resource, isFromMemoryCache, isFirstResource);
                    }
                });
            }

            // 载入中图片
            if (placeholderResId > 0) {
                builder.placeholder(placeholderResId);

                // 统一利用Drawable接口发放图片
                try {
                    // The resource is also loaded as a Drawable and kept in placeholderDrawable,
                    // which is passed to the builder below and reused by later loads from this
                    // instance.
                    if (placeholderDrawable == null && context != null) placeholderDrawable = context.getResources().getDrawable(placeholderResId);
                } catch (Throwable e) {
                    Timber.e(e.toString());
                }
            }
            if (placeholderDrawable != null) builder.placeholder(placeholderDrawable);

            // 加载失败
            if (errorResId > 0) builder.error(errorResId);

            // 优先级
            builder.priority(priority);
        }
        return builder;
    }

    private GenericRequestBuilder buildGifRequest(DrawableTypeRequest typeRequest) {
        GenericRequestBuilder builder;
        // Any scaleType other than 1 or 2 decodes as GIF with no crop or fit; buildBitmapRequest
        // maps the values the same way.
        if (scaleType == 2) {
            builder = typeRequest.asGif().fitCenter();
        } else if (scaleType == 1) {
            builder = typeRequest.asGif().centerCrop();
        } else {
            builder = typeRequest.asGif();
        }
        return builder;
    }

    private GenericRequestBuilder buildBitmapRequest(DrawableTypeRequest typeRequest) {
        GenericRequestBuilder builder;
        if (scaleType == 2) {
            builder = typeRequest.asBitmap().fitCenter();
        } else if (scaleType == 1) {
            builder = typeRequest.asBitmap().centerCrop();
        } else {
            builder = typeRequest.asBitmap();
        }
        return builder;
    }

    public static void clear(View view) {
        // Cancels any pending Glide load for this view and frees the resources Glide holds for it.
        Glide.clear(view);
    }

    /**
     * The callback a caller supplies; its return values go back to Glide unchanged.
     */
    public interface ImageRequestListener<R> {
        void onBefore();

        boolean onException(Exception e);

        boolean onResourceReady(R resource, boolean isFromMemoryCache, boolean isFirstResource);
    }
}
