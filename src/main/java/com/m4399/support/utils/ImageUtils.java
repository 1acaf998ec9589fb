package com.m4399.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.support.manager.glide.GlideManager;

import java.io.File;

/**
 * 加载Image
 * 示例：
 * 加载普通图片:{@link #loadImage(Context, ImageView, String, int)}
 * 只下载图片，结果以Bitmap回调:{@link #downloadOnly(Context, ImageRequestListener, String)}
 * 本地加载图片:{@link #localOnly(Context, ImageView, String)}
 */
public class ImageUtils {

    /**
     * 加载图片
     *
     * @param context      上下文
     * @param imageView    展示图片的ImageView
     * @param uri          加载图片uri
     * @param defaultImage defaultImage Must a resource id.
     */
    public static void loadImage(Context context, ImageView imageView, String uri, int defaultImage) {
        // Defaults isFlod to false; the chain below then fills in diskCacheStrag as true and
        // skipMemory as false.
        loadImage(context, imageView, uri, defaultImage, false);
    }

    /**
     * 加载图片
     *
     * @param context      上下文
     * @param imageView    展示图片的ImageView
     * @param uri          加载图片uri
     * @param defaultImage defaultImage Must a resource id.
     */
    public static void loadImage(Context context, ImageView imageView, String uri, int defaultImage, boolean isFlod) {
        loadImage(context, imageView, uri, defaultImage, isFlod, true);
    }

    /**
     * 加载图片
     *
     * @param context        上下文
     * @param imageView      展示图片的ImageView
     * @param uri            加载图片uri
     * @param defaultImage   defaultImage Must a resource id.
     */
    public static void loadImage(Context context, ImageView imageView, String uri, int defaultImage, boolean isFlod, boolean diskCacheStrag) {
        // skipMemory defaults to false.
        loadImage(context, imageView, uri, defaultImage, isFlod, diskCacheStrag, false);
    }

    /**
     * 加载图片
     *
     * @param context        上下文
     * @param imageView      展示图片的ImageView
     * @param uri            加载图片uri
     * @param defaultImage   defaultImage Must a resource id.
     */
    public static void loadImage(Context context, ImageView imageView, String uri, int defaultImage, boolean isFlod, boolean diskCacheStrag, boolean skipMemory) {
        // Unlike the listener overloads, this path never reads the Wi-Fi-only setting, so the
        // image is always requested.
        GlideManager.getInstance().loadImage(context, imageView, uri, defaultImage, isFlod, diskCacheStrag, skipMemory);
    }

    /**
     * 加载图片
     *
     * @param context      上下文
     * @param imageView    加载图片的ImageView
     * @param listener     加载图片回调
     * @param uri          加载图片uri
     * @param defaultImage defaultImage Must a resource id.
     */
    public static void loadImage(Context context, ImageView imageView, final ImageRequestListener listener, String uri, int defaultImage) {
        loadImage(context, imageView, listener, uri, defaultImage, false);
    }

    /**
     * 加载图片
     *
     * @param context      上下文
     * @param imageView    加载图片的ImageView
     * @param listener     加载图片回调
     * @param uri          加载图片uri
     * @param defaultImage defaultImage Must a resource id.
     */
    public static void loadImage(Context context, ImageView imageView, ImageRequestListener listener, String uri, int defaultImage, boolean isFlod) {
        // Goes straight to the full overload with diskCacheStrag true and skipMemory false, the
        // same defaults as the chain without a listener.
        loadImage(context, imageView, listener, uri, defaultImage, isFlod, true, false);
    }

    /**
     * 加载图片
     *
     * @param context        上下文
     * @param imageView      加载图片的ImageView
     * @param listener       加载图片回调
     * @param uri            加载图片uri
     * @param defaultImage   defaultImage Must a resource id.
     */
    public static void loadImage(Context context, ImageView imageView, ImageRequestListener listener, String uri, int defaultImage, boolean isFlod, boolean diskCacheStrag, boolean skipMemory) {
        // The listener overloads check the Wi-Fi-only setting before any request is made.
        boolean isWifiLoadImage = (Boolean) Config.getValue(SysConfigKey.IS_WIFI_LOAD_IMAGE);
        // Only network type 999 counts as isWifiNetwork here.
        boolean isWifiNetwork = NetworkStatusManager.getCurrentNetwork().getNetworkType() == 999;
        // Load when on that network or when the setting is off; otherwise only the placeholder is
        // shown.
        boolean showImage = isWifiNetwork || !isWifiLoadImage;
        if (showImage) {
            RequestListener mListener = new RequestListener() {
                @Override
                public boolean onResourceReady(Object o, Object o2, Target target, boolean b, boolean b2) {
                    boolean mHandleResult = false;
                    // Returning true tells Glide the result is handled. A null or recycled Bitmap
                    // is then never put into the target, and the caller's listener is not told
                    // about it.
                    if (o == null || (o instanceof Bitmap && ((Bitmap) o).isRecycled())) {
                        mHandleResult = true;
                    } else if (listener != null) {
                        // The caller hears of success only when Glide's target is an
                        // ImageViewTarget. Returning false then lets Glide set the image itself.
                        if (target instanceof ImageViewTarget) {
                            listener.onResourceReady(o, b, b2);
                        }
                    }
                    return mHandleResult;
                }

                @Override
                public boolean onException(Exception e, Object o, Target target, boolean b) {
                    if (listener != null) {
                        listener.onException(e);
                    }
                    // False lets Glide go on with the target's own failure handling after the
                    // caller has been notified.
                    return false;
                }
            };


            GlideManager.getInstance().loadImage(context, imageView, mListener, uri, defaultImage, isFlod, diskCacheStrag, skipMemory);
        } else {
            if (imageView != null) {
                // A suppressed load shows defaultImage and calls no listener method at all.
                imageView.setImageResource(defaultImage);
            }
        }
    }

    /**
     * 只从本地加载
     *
     * @param imageView 展示图片的ImageView
     * @param uri       加载图片uri
     */
    public static void localOnly(Context context, ImageView imageView, String uri) {
        localOnly(context, imageView, null, uri);
    }

    /**
     * 只从本地加载
     *
     * @param imageView 展示图片的ImageView
     * @param listener  加载图片回调
     * @param uri       加载图片uri
     */
    public static void localOnly(Context context, final ImageView imageView, final ImageRequestListener listener, String uri) {
        // With a null imageView nothing is requested and the listener is never called.
        if (imageView != null) {
            SimpleTarget target = new SimpleTarget<Object>() {
                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onBefore();
                    }
                }

                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    if (resource instanceof Bitmap) {
                        imageView.setImageBitmap((Bitmap) resource);
                    } else {
                        // Any resource that is not a Bitmap is assumed to be a Drawable.
                        imageView.setImageDrawable((Drawable) resource);
                    }
                    if (listener != null) {
                        // Local loads always report isFromMemoryCache and isFirstResource as
                        // false.
                        listener.onResourceReady(resource, false, false);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (listener != null) {
                        listener.onException(e);
                    }
                }
            };
            GlideManager.getInstance().localOnly(context, target, uri);
        }
    }

    /**
     * 只下载，不设置图片
     *
     * @param context   上下文
     * @param listener  加载图片回调
     * @param uri       加载图片uri
     */
    public static void downloadOnly(Context context, final ImageRequestListener<Bitmap> listener, String uri) {
        // Glide hands back the downloaded file. It is decoded to a Bitmap only when a listener is
        // present.
        SimpleTarget target = new SimpleTarget<File>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onBefore();
                }
            }

            @Override
            public void onResourceReady(File resource, GlideAnimation glideAnimation) {
                if (listener != null) {
                    // BitmapFactory.decodeFile returns null for a file it cannot decode, so the
                    // listener may receive null.
                    listener.onResourceReady(BitmapFactory.decodeFile(resource.getAbsolutePath()), false, false);

                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        };
        GlideManager.getInstance().downloadOnly(context, target, uri);
    }

    /**
     * Only localOnly and downloadOnly call onBefore. The loadImage overloads report through
     * onResourceReady and onException alone.
     */
    public interface ImageRequestListener<R> {
        void onBefore();

        void onException(Exception e);

        void onResourceReady(R resource, boolean isFromMemoryCache, boolean isFirstResource);
    }
}
