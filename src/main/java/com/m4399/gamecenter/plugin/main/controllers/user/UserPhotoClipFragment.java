/*
 * Lets the user crop a photo and hands the saved result to other screens over RxBus. The image
 * comes from a local file path, decoded on an io thread with EXIF rotation applied, or from a URL
 * through ImageUtils.downloadOnly, which calls back onResourceReady. For clip type 1 with a
 * positive frame id, a headgear image is loaded and laid over the crop view. On confirm, the crop
 * geometry is read from CropImageView, a downloaded bitmap is first written to a temp file, and
 * clipAndSavePhoto maps the crop to source pixels, decodes, rotates, crops, caps the size and
 * saves. Back navigation instead posts album-close events in a chain of 50 ms timers.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.BitmapUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShopHeadgearLoaderHelper;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.gamecenter.plugin.main.views.user.CropImageView;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ImageUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class UserPhotoClipFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, ShopHeadgearLoaderHelper.HeadgearLoadListener, ImageUtils.ImageRequestListener<Bitmap> {
    private CropImageView cropImageView;
    /**
     * Type 1 gets the headgear overlay and the 640 px size cap; type 2 skips the cap. Other values
     * set no toolbar title.
     */
    private int clipType;
    private int frameId;
    /**
     * EXIF rotation in degrees, written by decodeSampledBitmap and read by clipAndSavePhoto to
     * rotate and to swap source width and height.
     */
    private int photoDegree;
    private String clipFilePath;
    private String fromKey;
    /**
     * Set only on the URL route by onResourceReady; confirmClip saves it to a file and onDestroy
     * recycles it.
     */
    private Bitmap clipBitmap;
    /**
     * Crop geometry in view pixels, captured in confirmClip on the main thread before the
     * background crop reads it.
     */
    private Rect cropRect;
    private RectF clipImageRect;
    private float clipImageHeight;
    private String clipImageUrl;

    /**
     * Arguments come from the passed bundle; a missing type defaults to 1 and a missing frame id
     * to 0, which loadHeadgear treats as no frame.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        clipFilePath = savedInstanceState.getString("intent.extra.clip.image.filepath");
        clipImageUrl = savedInstanceState.getString("intent.extra.clip.image.url");
        frameId = savedInstanceState.getInt("intent.extra.icon.frame.id", 0);
        clipType = savedInstanceState.getInt("intent.extra.clip.image.type", 1);
        fromKey = savedInstanceState.getString("intent.extra.from.key");
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when detached; closeAlbum also finishes the activity and starts
                // the delayed chain that closes the album pages.
                if (getContext() == null) return;
                closeAlbum();
                if (getContext() != null) {
                    getContext().finish();
                }
            }
        });
        switch (clipType) {
            case 1:
                getToolBar().setTitle(R.string.user_photo_chip_activity_back_item_text_edit_icon);
                break;
            case 2:
                getToolBar().setTitle(R.string.user_photo_chip_activity_back_item_text_edit_bg);
                break;
        }
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_user_photo_chip;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Only the confirm item starts the crop; the result arrives later, asynchronously.
        if (itemId == R.id.m4399_menu_user_photo_chip_confirm) {
            confirmClip();
        }
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_user_photo_clip;
    }

    @Override
    protected void initView(ViewGroup parentView, Bundle savedInstanceState) {
        // The overlay type is set before any bitmap loads so the crop frame matches the clip type.
        cropImageView = (CropImageView) mainView.findViewById(R.id.crop_image_view);
        cropImageView.setCropOverViewType(clipType);
        // A file path wins over a URL; with neither, nothing is loaded.
        if (!TextUtils.isEmpty(clipFilePath)) {
            loadClipBitmap();
        } else if (!TextUtils.isEmpty(clipImageUrl)) {
            // This fragment is the listener, so the downloaded bitmap arrives in onResourceReady.
            ImageUtils.downloadOnly(getActivity(), this, clipImageUrl);
        }
    }

    @Override
    public void onDestroy() {
        if (cropImageView != null) {
            cropImageView.clear();
        }
        // Recycled here because this fragment keeps the only field reference to the downloaded
        // bitmap.
        BitmapUtils.recycleBitmap(clipBitmap);
        super.onDestroy();
    }

    /**
     * Reads the current crop geometry, turns a downloaded bitmap into a temp file so both routes
     * share the path-based crop, then starts clipAndSavePhoto.
     */
    private void confirmClip() {
        if (cropImageView == null) return;
        cropRect = cropImageView.getCropRect();
        clipImageHeight = cropImageView.getClipImageHeight();
        clipImageRect = cropImageView.getClipImageRect();

        // Only the URL route has no path; a failed save leaves clipFilePath empty before
        // clipAndSavePhoto runs.
        if (TextUtils.isEmpty(clipFilePath) && clipBitmap != null) {
            String ext = "jpg";
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            Bitmap.Config config = clipBitmap.getConfig();
            // ARGB_8888 is saved as PNG to keep transparency; other configs use JPEG.
            if (config == Bitmap.Config.ARGB_8888) {
                format = Bitmap.CompressFormat.PNG;
                ext = ".png";
            }
            String fileName = FileUtils.generateUniqueFileName("IMG_", ext);
            File pictureFilesDir = FileUtils.getDir("/.m4399/images", "");
            File tempFile = null;
            if (pictureFilesDir != null) {
                tempFile = new File(pictureFilesDir, fileName);
                if (!tempFile.exists()) {
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (tempFile != null && tempFile.exists()) {
                if (BitmapUtils.saveBitmapToFile(clipBitmap, tempFile, format)) {
                    clipFilePath = tempFile.getAbsolutePath();
                }
            }
        }
        clipAndSavePhoto();
        UMengEventUtils.onEvent("dressup_edit_icon_confirm");
    }

    /**
     * Decodes the file off the main thread and shows it in the crop view; the subscriber runs on
     * the main thread, so view calls there are allowed.
     */
    private void loadClipBitmap() {
        Observable.just(clipFilePath)
                .observeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        // Screen size is the sampling target, so a large photo is decoded near
                        // display size rather than at full resolution.
                        int width = DeviceUtils.getDeviceWidthPixels(getActivity());
                        int hight = DeviceUtils.getDeviceHeightPixels(getActivity());
                        return decodeSampledBitmap(clipFilePath, width, hight);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // A failed decode shows the edit-failed toast and loads no headgear.
                        if (BitmapUtils.isAvailableBitmap(bitmap)) {
                            cropImageView.setImageBitmap(bitmap);
                            if (clipType == 1) {
                                loadHeadgear(frameId);
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), R.string.editimage_fail);
                        }
                    }
                });

    }

    /**
     * Crops the image at clipFilePath in source pixels on an io thread and emits the compressed
     * upload path, or an empty string on failure. A full-resolution decode is tried first; if it
     * leaves no bitmap, a sampled decode is retried up to three times. The main-thread subscriber
     * then either shows a retry toast or finishes and posts the result.
     */
    private void clipAndSavePhoto() {
        Observable.just(clipFilePath)
                .observeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        Bitmap bitmap = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decode fills outWidth and outHeight without allocating
                        // pixels; these sizes feed the ratio and the fallback sample size.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(clipFilePath, options);
                        // JPEG is the default when the header is not parsed, for example when the
                        // file is missing.
                        ImageHeaderParser.ImageType type = ImageHeaderParser.ImageType.JPEG;
                        // Maps the crop rectangle from view pixels to source-image pixels. It uses
                        // the file's height in display orientation over the displayed image
                        // height. For example, a 3000 px tall file shown 1000 px tall gives a
                        // ratio of 3, so a crop edge 100 px inside the image becomes 300 source
                        // pixels.
                        final int srcWidth = photoDegree % 180 != 0 ? options.outHeight : options.outWidth;
                        // For 90 or 270 degrees the sides swap: a 4000x3000 file with photoDegree
                        // 90 gives srcWidth 3000 and srcHeight 4000.
                        final int srcHeight = photoDegree % 180 != 0 ? options.outWidth : options.outHeight;
                        float ratio = srcHeight * 1.0f / clipImageHeight;
                        // The crop offset is measured from the displayed image's edge, not the
                        // view's edge, before scaling by the ratio.
                        int left = (int) ((cropRect.left - clipImageRect.left) * ratio);
                        int top = (int) ((cropRect.top - clipImageRect.top) * ratio);
                        int cropWidth = (int) (cropRect.width() * ratio);
                        int cropHeight = (int) (cropRect.height() * ratio);
                        try {
                            File outPutPath = new File(clipFilePath);
                            if (outPutPath.exists()) {
                                FileInputStream is = new FileInputStream(outPutPath);
                                // A full-size decode that throws OutOfMemoryError lands in the
                                // catch below, which nulls the bitmap so the sampled fallback
                                // runs.
                                bitmap = BitmapFactory.decodeStream(is);
                                is.close();
                                // A second stream is opened because decoding consumed the first.
                                FileInputStream headerIs = new FileInputStream(outPutPath);
                                ImageHeaderParser mImageHeaderParser = new ImageHeaderParser(headerIs);
                                type = mImageHeaderParser.getType();
                                headerIs.close();
                                // Rotation runs before cropping, so the crop is taken in the
                                // displayed orientation. photoDegree is only set by
                                // decodeSampledBitmap on the file-path route and stays 0
                                // otherwise.
                                if (photoDegree != 0 && bitmap != null) {
                                    bitmap = rotateBitmap(bitmap, photoDegree);
                                }
                                // 头像（640：640），图片过大会导致OutOfMemory
                                bitmap = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);

                                // Type 2 keeps the cropped resolution.
                                if (clipType != 2) {
                                    if (bitmap.getHeight() > 640 || bitmap.getWidth() > 640) {
                                        // scaleBitmap scales each axis on its own to exactly
                                        // 640x640, so a 1280x1280 crop halves while a 1280x960
                                        // crop is stretched vertically.
                                        bitmap = scaleBitmap(bitmap, 640, 640);
                                    }
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            bitmap = null;
                            e.printStackTrace();
                        }

                        // Fallback for an out-of-memory or otherwise empty first attempt, aiming
                        // at about 720 px.
                        if (bitmap == null) {
                            options.inSampleSize = calculateInSampleSize(options, 720, 720);
                            // Up to three tries: a success breaks out, an Exception retries with
                            // the same sample size, and an OutOfMemoryError raises it by one
                            // first.
                            options.inJustDecodeBounds = false;
                            //补偿加载3张不同大小的图片
                            for (int i = 0; i < 3; i++) {
                                try {

                                    FileInputStream is = new FileInputStream(clipFilePath);
                                    if (is != null) {
                                        // Decoding through the descriptor applies inSampleSize, so
                                        // each try gets a smaller bitmap than the full file.
                                        bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, options);
                                        if (photoDegree != 0 && bitmap != null) {
                                            bitmap = rotateBitmap(bitmap, photoDegree);
                                        }
                                        // A sampled bitmap is smaller than the source, so the crop
                                        // coordinates are scaled by its actual size to stay in
                                        // range for createBitmap.
                                        float scaleX = bitmap.getWidth() * 1.0f / srcWidth;
                                        float scaleY = bitmap.getHeight() * 1.0f / srcHeight;
                                        // Example: a 3000 px wide source sampled to 750 px gives
                                        // scaleX 0.25, so a left of 400 becomes 100.
                                        int sampledLeft = (int) (left * scaleX);
                                        int sampledTop = (int) (top * scaleY);
                                        int sampledWidth = (int) (cropWidth * scaleX);
                                        int sampledHeight = (int) (cropHeight * scaleY);

                                        bitmap = Bitmap.createBitmap(bitmap, sampledLeft, sampledTop, sampledWidth, sampledHeight);
                                        if (clipType != 2) {
                                            if (bitmap.getHeight() > 640 || bitmap.getWidth() > 640) {
                                                bitmap = scaleBitmap(bitmap, 640, 640);
                                            }
                                        }

                                    }
                                    is.close();
                                    Timber.d("upload clip success =====================");
                                    break;
                                } catch (Exception e) {
                                    Timber.d("upload Exception e =====================");
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    Timber.d("upload OutOfMemoryError e =====================");
                                    System.gc();
                                    // Each memory failure coarsens the next decode, for example
                                    // from 4 to 5.
                                    options.inSampleSize = options.inSampleSize + 1;
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The output format follows the parsed source header, so PNG sources, with
                        // or without alpha, stay PNG.
                        if (bitmap != null) {
                            String ext = "jpg";
                            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                            if (type == ImageHeaderParser.ImageType.PNG || type == ImageHeaderParser.ImageType.PNG_A) {
                                format = Bitmap.CompressFormat.PNG;
                                ext = ".png";
                            }
                            String fileName = FileUtils.generateUniqueFileName("IMG_", ext);
                            File pictureFilesDir = FileUtils.getDir("/.m4399/images", "");
                            File tempFile = null;
                            if (pictureFilesDir != null) {
                                tempFile = new File(pictureFilesDir, fileName);
                                if (!tempFile.exists()) {
                                    try {
                                        tempFile.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (tempFile != null && tempFile.exists()) {
                                if (bitmap != null && BitmapUtils.saveBitmapToFile(bitmap, tempFile, format)) {
                                    // The compressed file's path is what the subscriber receives
                                    // and posts as the upload path.
                                    return ImageUtils2.compressUploadImage(tempFile.getAbsolutePath());
                                }
                            }
                        }
                        // An empty string is the failure signal checked by the subscriber.
                        return "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // On failure the crop screen stays open so the user can retry.
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils.showToast(getActivity(), R.string.image_select_fail_retry);
                        } else {
                            // The activity is finished before the bundle with from key, clip type
                            // and upload path is posted on "tag.clip.photo.saved".
                            if (getContext() != null) {
                                getContext().finish();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("intent.extra.from.key", fromKey);
                            bundle.putInt("intent.extra.clip.image.type", clipType);
                            bundle.putString("intent.extra.doUpload.filepath", s);
                            RxBus.get().post("tag.clip.photo.saved", bundle);
                        }
                    }
                });

    }


    /**
     * Nothing needs to happen before the download starts.
     */
    @Override
    public void onBefore() {

    }

    @Override
    public void onResourceReady(Bitmap resource, boolean isInCache, boolean isOrigin) {
        // The reference is kept for confirmClip's temp-file save and for onDestroy.
        clipBitmap = resource;
        cropImageView.setImageBitmap(resource);
        // As on the file route, only type 1 loads a headgear frame.
        if (clipType == 1) {
            loadHeadgear(frameId);
        }
    }

    @Override
    public void onException(Exception e) {

    }

    /**
     * Frame ids of zero or below mean no frame; a new helper is created per call with this
     * fragment as its listener.
     */
    private void loadHeadgear(int frameId) {
        if (frameId <= 0) return;
        ShopHeadgearLoaderHelper mShopHeadgearLoaderHelper = new ShopHeadgearLoaderHelper();
        mShopHeadgearLoaderHelper.setOnHeadgearLoadListener(this);
        mShopHeadgearLoaderHelper.load(frameId);
    }

    @Override
    public void onHeadgearLoadStatic(File headgear) {
        // The static headgear file is decoded through downloadOnly and set as the crop view's
        // frame bitmap.
        ImageUtils.downloadOnly(getActivity(), new ImageUtils.ImageRequestListener<Bitmap>() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onResourceReady(Bitmap resource, boolean isInCache, boolean isOrigin) {
                applyIconFrame(resource, isInCache, isOrigin);
            }

            @Override
            public void onException(Exception e) {

            }

            public void applyIconFrame(Bitmap value, boolean isInCache, boolean isOrigin) {
                // The view may already be gone by the time the decode finishes.
                if (cropImageView != null) {
                    cropImageView.setBitmapIconFrame(value);
                }
            }

        }, headgear.getAbsolutePath());
    }

    @Override
    public void onHeadgearLoadAio(File[] aio, long time) {
        // An empty frame list is ignored; otherwise only the first frame is used as a static
        // overlay.
        if (aio.length == 0) return;
        ImageUtils.downloadOnly(getActivity(), new ImageUtils.ImageRequestListener<Bitmap>() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onResourceReady(Bitmap resource, boolean isInCache, boolean isOrigin) {
                applyIconFrame(resource, isInCache, isOrigin);
            }

            @Override
            public void onException(Exception e) {

            }

            public void applyIconFrame(Bitmap value, boolean isInCache, boolean isOrigin) {
                if (cropImageView != null) {
                    cropImageView.setBitmapIconFrame(value);
                }
            }
        }, aio[0].getAbsolutePath());
    }

    @Override
    public void onHeadgearLoadFail(Throwable e) {

    }

    /**
     * Decodes a sampled bitmap for display and records the EXIF rotation in photoDegree as a side
     * effect that clipAndSavePhoto relies on. An OutOfMemoryError during decoding returns null
     * before the degree is read, leaving photoDegree unchanged. If rotation fails, the unrotated
     * bitmap is returned.
     */
    private Bitmap decodeSampledBitmap(String pathName, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        try {
            BitmapFactory.decodeFile(pathName, options);
            // Bounds from the first decode give the sample size; inJustDecodeBounds must then be
            // cleared or the second decode returns no pixels.
            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }

        try {
            photoDegree = ImageUtils2.readPictureDegree(pathName);
            // rotateBitmap returns null on failure, so the null check falls back to the unrotated
            // decode.
            if (photoDegree != 0 && bitmap != null) {
                Bitmap newImage = rotateBitmap(bitmap, photoDegree);
                if (newImage != null) {
                    return newImage;
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Starts from the shorter side's ratio to the target, then raises the sample size until the
     * pixel count fits in twice the target area. Example: 4000x3000 against 1080x1920 gives
     * round(3000/1920) = 2; 12,000,000 / 4 = 3,000,000 is below the cap of 4,147,200, so the
     * result is 2. An image within both limits gets 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        float totalPixels;
        float totalReqPixelsCap;
        // Sampling applies when either side exceeds its target.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);

            }
            totalPixels = width * height;
            totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Each step divides the pixel count by the square of the sample size.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns a rotated copy, or null when the source is null or createBitmap throws an Error such
     * as OutOfMemoryError. The source is not recycled here.
     */
    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Bitmap newImage = null;
        if (source != null) {
            int width = source.getWidth();
            int height = source.getHeight();
            Matrix m = new Matrix();
            m.postRotate(angle);
            try {
                // Filtering smooths the rotated pixels; the copy's bounds grow to fit, so 90
                // degrees swaps width and height.
                newImage = Bitmap.createBitmap(source, 0, 0, width, height, m, true);
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return newImage;
    }

    /**
     * @param image     要缩放的图片
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     */
    public static Bitmap scaleBitmap(Bitmap image, int newWidth, int newHeight) {
        // The input is recycled after scaling, so callers must use only the returned bitmap; a
        // null input returns null.
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Matrix matrix = new Matrix();
        // The two axes scale independently, so aspect ratio is not kept unless the target matches
        // it.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
        BitmapUtils.recycleBitmap(image);
        return resizeBitmap;
    }


    /**
     * Closes the photo-picking flow: posts a not-finished selection result for fromKey, finishes
     * this activity, posts the album-list close, then starts the delayed chain for the other album
     * pages.
     */
    public void closeAlbum() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.picture.select.context.key", fromKey);
        // False reports the selection as not completed to the album page listening under fromKey.
        bundle.putBoolean("intent.extra.picture.select.finish.status", false);
        RxBus.get().post("tag.album.finish.select", bundle);
        if (getContext() != null) {
            getContext().finish();
        }
        RxBus.get().post("tag.finish.album.list.activity", fromKey);
        closeAlbumPagesDelayed();
    }

    /**
     * The first of three 50 ms steps; each step's timer is registered and started from inside the
     * previous step's callback, so the close events post in a fixed order.
     */
    private void closeAlbumPagesDelayed() {
        // 依次延迟关闭相册相关页面
        registerSubscriber(Observable
                .timer(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        RxBus.get().post("tag.finish.album.detail.activity", fromKey);
                        closePhotoPreviewDelayed();
                    }
                }));
    }

    /**
     * Second step: closes the photo preview, then schedules the last step.
     */
    private void closePhotoPreviewDelayed() {
        registerSubscriber(Observable.timer(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                RxBus.get().post("tag.finish.album.photo.preview.activity", fromKey);
                finishActivityDelayed();
            }
        }));
    }

    /**
     * Last step, about 150 ms after closeAlbum: finishes this activity again after the album pages
     * have been told to close.
     */
    private void finishActivityDelayed() {
        registerSubscriber(Observable.timer(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                getContext().finish();
            }
        }));
    }

}
