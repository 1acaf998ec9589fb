/*
 * Shows one picture in an image preview. The RelativeLayout inflates a zoomable PhotoView, a GIF
 * ImageView, a thumbnail ImageView, a circular avatar view and two progress wheels, then bindView
 * picks which to fill from the URL and flags. A network image can load in two stages: a thumbnail
 * goes into thumbImageView, then the full image goes into photoView, which removes the thumbnail
 * once ready. A local file is first measured on an IO thread to choose between full-size and
 * view-sized loading. Fit comes from comparing the bitmap's aspect ratio with the size passed to
 * setShowSize, so that call should come before bindView. Taps go to one OnViewTapListener, and
 * detaching from the window cancels the requests on all four image views.
 */
package com.m4399.gamecenter.plugin.main.views.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.gamecenter.plugin.main.util.ThumbnailUrlHelper;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.CircleImageView;
import com.pnikosis.materialishprogress.ProgressWheel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import uk.co.senab.photoview.IPhotoView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览器布局
 */
public class PreviewLayout extends RelativeLayout{

    /**
     * The display area whose aspect ratio applyScaleType, applyPhotoScale and checkImageSize
     * compare against. Both stay 0 until setShowSize runs, and 0/0 as float is NaN, so every ratio
     * comparison is false and images get CENTER_CROP (or count as tall).
     */
    private int showWidth;
    private int showHeight;
    /**
     * Set by resolveType only for non-avatar URLs; bindView switches on the returned type, not on
     * this field.
     */
    private boolean isGif;
    /**
     * Written on an IO thread in checkImageSize and read after the hand-off to the main thread,
     * where together with isTall they decide how loadImage is called.
     */
    private boolean isLargeFile;
    private boolean isTall;
    /**
     * Passed back through OnGameHubGifLoadListener when a GIF load in loadGif finishes.
     */
    private int currentPosition;

    private PhotoView photoView;
    private ImageView gifView;
    private ImageView thumbImageView;
    private CircleImageView circleImageView;
    /**
     * loadProgress covers the second stage (loadSourceUrl after a thumbnail); preLoadProgress
     * covers the first request of each load path.
     */
    private ProgressWheel loadProgress;
    private ProgressWheel preLoadProgress;
    private OnGameHubGifLoadListener gifLoadListener;
    private OnViewTapListener tapListener;

    public PreviewLayout(Context context) {
        super(context);
        initViews();
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as root attaches the children directly to this layout so findViewById
     * finds them; every other method relies on these fields being set here.
     */
    private void initViews() {
        inflate(getContext(), R.layout.m4399_view_picture_preview_layout, this);
        gifView = ((ImageView) findViewById(R.id.gifView));
        thumbImageView = ((ImageView) findViewById(R.id.thumbImageView));
        photoView = ((PhotoView) findViewById(R.id.photoView));
        circleImageView = ((CircleImageView) findViewById(R.id.circle_image_view));
        loadProgress = ((ProgressWheel) findViewById(R.id.pb_load));
        preLoadProgress = ((ProgressWheel) findViewById(R.id.pb_pre_load));
    }

    /**
     * Only stored, never checked; a zero height turns the view ratio into infinity or NaN, which
     * makes the later comparisons false.
     */
    public void setShowSize(int showWidth, int showHeight) {
        this.showWidth = showWidth;
        this.showHeight = showHeight;
    }

    public void setCurrentPosition(int position){
        this.currentPosition = position;
    }

    /**
     * Example: an http URL ending in .jpg with isHigh true is type 1, a thumbnail followed by the
     * source; with isHigh false it is type 2, one full-size bitmap that goes into photoView only
     * when scaleType is 1 and into thumbImageView otherwise. url must be non-null when isHead is
     * false, since resolveType calls startsWith on it.
     */
    public void bindView(String url, boolean isHigh, int scaleType, boolean isHead) {
        int type = resolveType(url,isHigh,isHead);
        switch (type){
            case 1:
                // With scaleType 5 the first request targets photoView directly and no source load
                // follows, so thumbImageView stays hidden; any other scale type shows the
                // thumbnail for a two-stage load.
                if(scaleType == 5)
                    photoView.setVisibility(VISIBLE);
                else
                    showThumbnail();
                loadThumbnail(url, scaleType);
                break;
            case 2:
                loadImage(url, scaleType == 1, true);
                break;
            // Nothing is shown for a local non-GIF file until the off-thread size check returns.
            case 4:
                checkImageSize(url);
                break;
            // Network and local GIFs both decode into thumbImageView, not gifView.
            case 3:
                showThumbnail();
                loadGifThumb(url);
                break;
            case 5:
                showThumbnail();
                loadGifThumb(url);
                break;
            // The isHead path shows gifView and loads url there as a GIF with success and failure
            // callbacks; the circular avatar is filled only by showHeadPortrait.
            case 6:
                showGifThumb();
                loadGif(url);
                break;
        }
    }

    /**
     * 1: 网络非 gif 高清图, 2: 网络非 gif 图, 3: 网络 gif, 4: 本地非 gif, 5: 本地 gif, 6: 头像
     */
    private int resolveType(String url, boolean isHigh, boolean isHead){
        // isHead is tested first, so it wins even for a URL ending in .gif. The prefix test also
        // matches "https". Lowercasing lets ".GIF" match. A network GIF with isHigh true still
        // returns 3, because the high-definition type applies only to non-GIF images.
        if (isHead) {
            return  6;
        } else {
            boolean isHttp = url.startsWith("http");
            isGif = url.toLowerCase().endsWith(".gif");
            if (isHttp) {
                if (isHigh && !isGif) {
                    return  1;
                } else {
                    if (isGif) {
                        return  3;
                    } else {
                        return  2;
                    }
                }
            } else {
                if (isGif) {
                    return  5;
                } else {
                    return  4;
                }
            }
        }
    }

    /**
     * The click listener reads tapListener when clicked, not when set, so a later
     * setOnViewTapListener still takes effect.
     */
    private void showThumbnail() {
        thumbImageView.setVisibility(View.VISIBLE);
        thumbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tapListener != null){
                    tapListener.onTapClick();
                }
            }
        });
    }

    private void showGifThumb(){
        gifView.setVisibility(View.VISIBLE);
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tapListener != null){
                    tapListener.onTapClick();
                }
            }
        });
    }

    /**
     * Hides the other image views and sizes the circle to size by size pixels. It caches the
     * bitmap on disk but not in memory, and shows the default avatar placeholder until the image
     * arrives.
     */
    public void showHeadPortrait(String url, int size){
        applyAvatarSize(size);
        ImageProvide.with(getContext())
                .load(url)
                .asBitmap()
                .animate(false)
                .diskCacheable(true)
                .memoryCacheable(false)
                .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                .into(circleImageView);

    }

    private void applyAvatarSize(int size) {
        gifView.setVisibility(INVISIBLE);
        thumbImageView.setVisibility(INVISIBLE);
        gifView.setVisibility(INVISIBLE);
        photoView.setVisibility(INVISIBLE);
        circleImageView.setVisibility(VISIBLE);
        // Width and height both take size, so the avatar is square; setLayoutParams is what makes
        // the new size apply on the next layout.
        ViewGroup.LayoutParams layoutParams = circleImageView.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        circleImageView.setLayoutParams(layoutParams);
        circleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null) {
                    tapListener.onTapClick();
                }
            }
        });
    }

    /**
     * Glide.clear cancels any pending thumbnail request before the drawable is dropped, so a late
     * thumbnail cannot land over the full image; GONE also removes the view from layout.
     */
    private void clearThumbnail(){
        Glide.clear(thumbImageView);
        thumbImageView.setImageDrawable(null);
        thumbImageView.setVisibility(View.GONE);
    }

    /**
     * Loads at the bitmap's original pixel size (Target.SIZE_ORIGINAL) rather than the view size,
     * so the zoomable view gets full detail.
     */
    public void loadSourceUrl(String url){
        gifView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        ImageProvide.with(getContext())
                .load(url)
                .asBitmap()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .animate(false)
                .diskCacheable(true)
                .memoryCacheable(true)
                .placeholder(0)
                .listener(new ImageProvide.ImageRequestListener() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public boolean onException(Exception e) {
                        // On failure only the wheel is hidden; the thumbnail stays as the visible
                        // image.
                        loadProgress.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                        Bitmap bitmap = (Bitmap) resource;
                        // Fit and tap handling are set on photoView, then the wheel is hidden,
                        // then the thumbnail is removed, so the full image is in place before the
                        // thumbnail goes.
                        applyPhotoScale(photoView, bitmap);
                        loadProgress.setVisibility(GONE);
                        clearThumbnail();
                        return false;
                    }
                })
                .into(photoView);
    }

    /**
     * Shows url as an animated GIF in gifView at original size and reports the outcome, tagged
     * with currentPosition, to gifLoadListener.
     */
    private void loadGif(String url){
        ImageProvide.with(getContext())
                .load(url)
                .asGif()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .animate(false)
                .diskCacheable(true)
                .memoryCacheable(true)
                .placeholder(R.drawable.m4399_patch9_view_big_picture_douwa_default)
                .listener(new ImageProvide.ImageRequestListener() {
                    @Override
                    public void onBefore() {
                        preLoadProgress.setVisibility(VISIBLE);
                    }

                    @Override
                    public boolean onException(Exception e) {
                        preLoadProgress.setVisibility(GONE);
                        if (gifLoadListener != null) {
                            gifLoadListener.onGameHubGifLoadFail(currentPosition);
                        }
                        // getLocalVisibleRect is true only when part of this layout is on screen,
                        // so a failing layout that is off screen notifies the listener but shows
                        // no toast.
                        Rect rect = new Rect();
                        if (PreviewLayout.this.getLocalVisibleRect(rect)) {
                            ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getResources().getString(R.string.load_image_failure));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                        preLoadProgress.setVisibility(GONE);
                        if (gifLoadListener != null) {
                            gifLoadListener.onGameHubGifLoadSuccess(currentPosition);
                        }
                        return false;
                    }
                })
                .into(gifView);
    }

    /**
     * First stage of the two-stage load. For scaleType 2, 3 or 6 the request uses a fitted
     * thumbnail URL, while sourceUrl keeps the original for the second stage; other scale types
     * request url itself.
     */
    private void loadThumbnail(String url, final int scaleType) {
        final String sourceUrl = url;
        if (scaleType == 2 || scaleType == 3 || scaleType == 6) {
            url = ThumbnailUrlHelper.getFitThumbnailUrl(getContext(), url, ThumbnailUrlHelper.FEED_TYPE);
        }

        ImageProvide.with(getContext())
                .load(url)
                .asBitmap()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .animate(false)
                .diskCacheable(true)
                .memoryCacheable(true)
                .placeholder(R.drawable.m4399_patch9_view_big_picture_douwa_default)
                .listener(new ImageProvide.ImageRequestListener() {
                    @Override
                    public void onBefore() {
                        preLoadProgress.setVisibility(VISIBLE);
                    }

                    @Override
                    public boolean onException(Exception e) {
                        preLoadProgress.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                        preLoadProgress.setVisibility(GONE);
                        // scaleType 5 loaded straight into photoView, so that result is final.
                        // Otherwise the thumbnail is fitted, loadProgress is shown, and the
                        // original URL is requested into photoView, which clears the thumbnail
                        // when it arrives.
                        if (scaleType == 5) {
                            applyPhotoScale(photoView, (Bitmap) resource);
                        }else{
                            applyScaleType((Bitmap) resource, thumbImageView);
                            loadProgress.setVisibility(View.VISIBLE);
                            loadSourceUrl(sourceUrl);
                        }
                        return false;
                    }
                })
                .into(scaleType == 5 ? photoView : thumbImageView);
    }

    /**
     * Uses FIT_CENTER when the bitmap is relatively wider than the display area and CENTER_CROP
     * otherwise. Example: a 1080x1920 area gives 0.5625, so an 800x600 bitmap (1.33) shows whole,
     * while a 600x3000 bitmap (0.2) fills the width and is cropped top and bottom. A null bitmap
     * leaves the scale type unchanged.
     */
    private void applyScaleType(Bitmap resource, ImageView image) {
        if (resource != null) {
            float bitmapRatio = (float) resource.getWidth() / (float) resource.getHeight();
            float viewRatio = (float) showWidth / showHeight;
            if(bitmapRatio > viewRatio){
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }else{
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * 计算下载图片
     * @param url 图片链接
     */
    private void checkImageSize(final String url){
        Observable.just(url)
                .observeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        BitmapFactory.Options options = ImageUtils2.getBitmapOption(url);
                        //长图
                        int height = options.outHeight;
                        // Same test as applyScaleType: a 1000x4000 file (0.25) against a 0.5625
                        // area is marked tall.
                        float imgRate = (float) options.outWidth / (float) height;
                        float viewRate = (float) showWidth / (float) showHeight;
                        if (imgRate > viewRate) {
                            isTall = false;
                        } else {
                            isTall = true;
                        }

                        // The threshold is in whatever unit ImageUtils2 returns, and it matters
                        // only for non-tall images.
                        isLargeFile = ImageUtils2.getImageFileSize(url) > 2000;

                        // The subscriber ignores this value; map runs only to set isTall and
                        // isLargeFile.
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String result) {
                        // A tall file loads into photoView at original size so it can be panned. A
                        // wide, small file loads into photoView at view size. A wide, large file
                        // loads into thumbImageView at view size.
                        if (isTall) {
                            loadImage(url,true, true);
                        } else {
                            loadImage(url,!isLargeFile, false);
                        }

                    }
                });
    }


    /**
     * original picks photoView or thumbImageView, for both visibility and the request target.
     * isLoadPhotoView only picks whether the request asks for original pixel size or leaves sizing
     * to the target view. Apart from that the two branches use identical listeners.
     */
    private void loadImage(String url,
                           final boolean original,
                           final boolean isLoadPhotoView){
        if (original) {
            photoView.setVisibility(VISIBLE);
        } else {
            showThumbnail();
        }

        if(isLoadPhotoView) {
            ImageProvide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .animate(false)
                    .diskCacheable(true)
                    .memoryCacheable(true)
                    .placeholder(R.drawable.m4399_patch9_view_big_picture_douwa_default)
                    .listener(new ImageProvide.ImageRequestListener() {
                        @Override
                        public void onBefore() {
                            preLoadProgress.setVisibility(VISIBLE);
                        }

                        @Override
                        public boolean onException(Exception e) {
                            preLoadProgress.setVisibility(GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            preLoadProgress.setVisibility(GONE);
                            if (original) {
                                applyPhotoScale(photoView, (Bitmap) resource);
                            } else {
                                applyScaleType((Bitmap) resource, thumbImageView);
                            }
                            return false;
                        }
                    })
                    .into(original ? photoView : thumbImageView);
        } else {
            // Without override Glide sizes the decoded bitmap to the target view, which uses less
            // memory than the original size but gives less detail when zoomed.
            ImageProvide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .animate(false)
                    .diskCacheable(true)
                    .memoryCacheable(true)
                    .placeholder(R.drawable.m4399_patch9_view_big_picture_douwa_default)
                    .listener(new ImageProvide.ImageRequestListener() {
                        @Override
                        public void onBefore() {
                            preLoadProgress.setVisibility(VISIBLE);
                        }

                        @Override
                        public boolean onException(Exception e) {
                            preLoadProgress.setVisibility(GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            preLoadProgress.setVisibility(GONE);
                            if (original) {
                                applyPhotoScale(photoView, (Bitmap) resource);
                            } else {
                                applyScaleType((Bitmap) resource, thumbImageView);
                            }
                            return false;
                        }
                    })
                    .into(original ? photoView : thumbImageView);
        }
    }

    /**
     * Decodes the GIF into thumbImageView at original size with disk caching; unlike the other
     * loads it makes no memory-cache call. On success FIT_CENTER shows the whole frame.
     */
    private void loadGifThumb(String url){
        ImageProvide.with(getContext())
                .load(url)
                .asGif()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .animate(false)
                .diskCacheable(true)
                .placeholder(R.drawable.m4399_patch9_view_big_picture_douwa_default)
                .listener(new ImageProvide.ImageRequestListener() {
                    @Override
                    public void onBefore() {
                        preLoadProgress.setVisibility(VISIBLE);
                    }

                    @Override
                    public boolean onException(Exception e) {
                        preLoadProgress.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        preLoadProgress.setVisibility(GONE);
                        return false;
                    }
                })
                .into(thumbImageView);
    }

	/**
	 * Every bitmap that ends in photoView passes through here. It forwards taps, then fits like
	 * applyScaleType; in the cropped case it waits for layout and drags the image to its top edge.
	 */
	private void applyPhotoScale(final PhotoView photoView, final Bitmap bitmap) {
		if (bitmap != null) {
			float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
			float viewRatio = (float) showWidth / showHeight;

			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){
				@Override
				public void onViewTap(View view, float x, float y) {
					if (tapListener != null) {
						tapListener.onTapClick();
					}
				}
			});

			if (bitmapRatio > viewRatio) {
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}

				// The drag needs the attacher and its image view in place; until both exist the
				// listener stays registered and retries on the next layout pass.
				ViewTreeObserver vto = photoView.getViewTreeObserver();
				// This listener removes itself on its first run with an attacher, so the drag is
				// applied once and later layout passes keep the user's panning.
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						IPhotoView iPhotoView = photoView.getIPhotoViewImplementation();
						PhotoViewAttacher attacher = (PhotoViewAttacher) iPhotoView;
						if (attacher == null || attacher.getImageView() == null) return;
						photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						if (iPhotoView instanceof PhotoViewAttacher) {
							// Example: a 600x3000 bitmap gives a delta of 6000, more than the
							// cropped image can move, so the attacher's bounds check stops at the
							// top edge and the picture opens at its top rather than its centre.
							float yDelta = (float)(bitmap.getHeight() * 2);
							((PhotoViewAttacher) iPhotoView).onDrag(0.0F, yDelta);
						}
					}
				});
			}
		}
	}

    /**
     * After this nothing is shown until bindView, loadSourceUrl or showHeadPortrait runs again.
     */
    public void clear() {
        if (photoView != null) {
            Glide.clear(photoView);
            photoView.setImageDrawable(null);
        }
        if (gifView != null) {
            Glide.clear(gifView);
            gifView.setImageBitmap(null);
        }
        if (thumbImageView != null) {
            Glide.clear(thumbImageView);
            thumbImageView.setImageBitmap(null);
        }
        if (circleImageView != null) {
            Glide.clear(circleImageView);
            circleImageView.setImageBitmap(null);
        }
    }

    public void setOnGameHubGifLoadListener(OnGameHubGifLoadListener gifLoadListener) {
        this.gifLoadListener = gifLoadListener;
    }

    /**
     * clear runs before super, so requests for a view leaving the window are cancelled and their
     * late results are not set into it; reattaching does not reload anything.
     */
    @Override
    protected void onDetachedFromWindow() {
        clear();
        super.onDetachedFromWindow();
    }

    /**
     * One listener serves taps on the thumbnail, GIF view, avatar and photoView; passing null
     * turns tap handling off.
     */
    public void setOnViewTapListener(OnViewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public interface OnViewTapListener {

        void onTapClick();

    }

    /**
     * Called only from loadGif, with the index stored by setCurrentPosition.
     */
    public interface OnGameHubGifLoadListener {

        void onGameHubGifLoadSuccess(int position);

        void onGameHubGifLoadFail(int position);
    }

}
