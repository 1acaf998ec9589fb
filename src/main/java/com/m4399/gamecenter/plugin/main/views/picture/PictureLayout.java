/*
 * Shows one picture, in one of two ways. GIF URLs load into a plain ImageView. For any other URL,
 * loadUrl first reads the image size on an IO thread and compares its width-to-height ratio with
 * the display size. Tall images then load into a zoomable PhotoView scrolled to the top, and wide
 * ones load into the plain ImageView, scaled down to the display width. Callers must call setUrl
 * and setShowSize before loadUrl. onDetachedFromWindow cancels both image requests and drops their
 * drawables.
 */
package com.m4399.gamecenter.plugin.main.views.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.support.utils.ImageProvide;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import uk.co.senab.photoview.IPhotoView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览界面
 *
 */
public class PictureLayout extends RelativeLayout {
    private PhotoView photoView;
    private ImageView pictureImageView;
    private String imageUrl;
    /**
     * True when the image's width-to-height ratio is at most the display's. It is written on the
     * IO thread and read later on the main thread.
     */
    private boolean isTallImage;
    /**
     * Filled from the bitmap options in the background step and read by loadScaledBitmap.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * These stay 0 unless setShowSize is called. With 0 and 0 the display ratio is NaN, the
     * comparison is false, and every non-GIF image counts as tall.
     */
    private int showWidth;
    private int showHeight;
    private boolean isGif;


    public void setUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Always returns the PhotoView, even when the picture is being shown in the plain ImageView.
     */
    public ImageView getImageView() {
        return photoView;
    }

    public PictureLayout(Context context) {
        super(context);
        initView();
    }

    public PictureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_view_picture_layout, this);
        photoView = (PhotoView) findViewById(R.id.v_photo_view);
        pictureImageView = (ImageView) findViewById(R.id.imageView);
    }

    public void setShowSize(int width, int height) {
        showWidth = width;
        showHeight = height;
    }

    public void loadUrl() {
        if (imageUrl != null) {
            // The check is case-insensitive on the URL's ending, so ".GIF" matches but a URL with
            // text after the extension does not.
            isGif = imageUrl.toLowerCase().endsWith(".gif");
            if (isGif) {
                photoView.setVisibility(View.INVISIBLE);
                pictureImageView.setVisibility(VISIBLE);
                // FIT_XY stretches the nine-patch placeholder and error drawable to fill the view.
                // The switch to FIT_CENTER on success keeps the real GIF's proportions.
                pictureImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                ImageProvide.with(getContext()).load(imageUrl).asGif()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .animate(false)
                        .diskCacheable(true)
                        .placeholder(R.drawable.m4399_patch9_view_big_picture_douwa_default)
                        .error(R.drawable.m4399_patch9_view_big_picture_douwa_default)
                        .listener(new ImageProvide.ImageRequestListener() {
                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public boolean onResourceReady(Object resource, boolean isFromMemoryCached, boolean isFirstResource) {
                                pictureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e) {
                                return false;
                            }
                        })
                        .into(pictureImageView);
            } else {
                photoView.setVisibility(View.INVISIBLE);
                pictureImageView.setVisibility(VISIBLE);
                // The PhotoView stays invisible and the ImageView visible until the size check
                // decides which one will show the picture.
                Observable.just(imageUrl)
                        .observeOn(Schedulers.io())
                        .map(new Func1<String, Bitmap>() {
                            @Override
                            public Bitmap call(String imageUrl) {
                                // Runs on the IO thread. Only the size fields are set here, and
                                // the mapped value is always null, so the subscriber ignores its
                                // argument.
                                BitmapFactory.Options options = ImageUtils2.getBitmapOption(imageUrl);
                                imageHeight = options.outHeight;
                                imageWidth = options.outWidth;
                                // For example, a 1000x4000 image gives 0.25 against a 1080x1920
                                // display at 0.5625, so it is tall. A 2000x1000 image gives 2.0,
                                // so it is wide.
                                float aspectRatio = (float) imageWidth / (float) imageHeight;

                                float destAspectRatio = (float) showWidth / (float) showHeight;
                                isTallImage = !(aspectRatio > destAspectRatio);
                                return null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap loadedBitmap) {
                                // Tall images keep the placeholder in the ImageView above the
                                // still-empty PhotoView until the bitmap arrives. Wide images
                                // clear the PhotoView and show only the ImageView.
                                if (isTallImage) {
                                    photoView.setVisibility(VISIBLE);
                                    pictureImageView.setVisibility(VISIBLE);

                                    pictureImageView.setImageResource(R.drawable.m4399_patch9_view_big_picture_douwa_default);
                                    pictureImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else {
                                    photoView.setVisibility(View.INVISIBLE);
                                    pictureImageView.setVisibility(VISIBLE);

                                    photoView.setImageDrawable(null);
                                    pictureImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                // Called on the main thread only after the size fields are set,
                                // since the request size depends on them.
                                loadScaledBitmap();
                            }
                        });
            }
        }
    }

    private void loadScaledBitmap() {
        int aspectWidth = 0;
        int aspectHeight = 0;
        // Only wide images that exceed the display width are downsized, to the display width with
        // the height kept in proportion. A 2000x1000 image on a 1080-wide display has ratio 0.5
        // and loads at 1080x540. All other cases load at original size.
        if (!isTallImage && imageWidth > showWidth) {
            aspectWidth = showWidth;
            double ratio = (double) imageHeight / imageWidth;
            aspectHeight = (int) Math.ceil(ratio * showWidth);
        }
        ImageProvide.with(getContext()).load(imageUrl).asBitmap()
                .override(aspectWidth == 0 ? Target.SIZE_ORIGINAL : aspectWidth, aspectHeight == 0 ? Target.SIZE_ORIGINAL : aspectHeight)
                .animate(false)
                .memoryCacheable(false)
                .placeholder(isTallImage ? 0 : R.drawable.m4399_patch9_view_big_picture_douwa_default)
                .error(isTallImage ? 0 : R.drawable.m4399_patch9_view_big_picture_douwa_default)
                .listener(new ImageProvide.ImageRequestListener() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public boolean onResourceReady(Object resource, boolean isFromMemoryCached, boolean isFirstResource) {
                        // asBitmap makes the resource a Bitmap, which the PhotoView setup needs
                        // for its height.
                        if (isTallImage) {
                            setupPhotoView(photoView, (Bitmap) resource);
                        } else {
                            pictureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e) {
                        // On failure a wide image goes back to FIT_XY, so the error nine-patch
                        // stretches like the placeholder.
                        if (!isTallImage) {
                            pictureImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        return false;
                    }
                })
                .into(isTallImage ? photoView : pictureImageView);
    }

    private void setupPhotoView(final PhotoView photoView, Bitmap loadedImage) {
        if (loadedImage != null) {
            // Hides and clears the placeholder ImageView, which lay over the PhotoView, so the
            // loaded tall image is visible.
            pictureImageView.setVisibility(View.INVISIBLE);
            pictureImageView.setImageDrawable(null);
            // setup Attacher
            final int bitmapHeight = loadedImage.getHeight();
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // setLayerType exists only from API 11, so older devices skip the software layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                photoView.setLayerType(LAYER_TYPE_SOFTWARE, null);
            }

            // The listener is never removed, so it runs on every layout pass. Each time, it drags
            // the image down by twice its bitmap height, moving it as far as the attacher allows
            // and leaving its top edge in view.
            photoView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            IPhotoView iAttacher = photoView.getIPhotoViewImplementation();
                            PhotoViewAttacher attacher = (PhotoViewAttacher) iAttacher;
                            if (attacher != null && attacher.getImageView() != null
                                    && iAttacher instanceof PhotoViewAttacher) {
                                ((PhotoViewAttacher) iAttacher).onDrag(0f,
                                        bitmapHeight * 2);
                            }
                        }
                    });

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Glide.clear cancels any pending request for each view, and clearing the drawables
        // releases the bitmaps before the view detaches.
        if (photoView != null) {
            Glide.clear(photoView);
            photoView.setImageDrawable(null);
        }
        if (pictureImageView != null) {
            Glide.clear(pictureImageView);
            pictureImageView.setImageDrawable(null);
        }
        super.onDetachedFromWindow();
    }
}
