package com.m4399.gamecenter.plugin.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.utils.FileUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具：上传前的压缩和缩略图、旋转角度、保存到相册的路径。
 * Compressed copies and thumbnails are written to the app's cache folder, under "upload".
 */
public class ImageUtils2 {

    /** Longer sides are scaled down to this before upload. */
    private static final int UPLOAD_MAX_SIDE = 1280;
    /** Files up to this size (bytes) whose sides fit are uploaded as they are. */
    private static final long UPLOAD_MAX_BYTES = 300 * 1024;
    /** Height to width ratio from which an image counts as long. */
    private static final float LONG_IMAGE_RATIO = 3f;

    /**
     * Only the bounds are decoded: outWidth and outHeight.
     */
    public static BitmapFactory.Options getBitmapOption(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * File size in KB.
     */
    public static double getImageFileSize(String path) {
        return new File(path).length() / 1024.0;
    }

    public static boolean isLongImage(String path) {
        BitmapFactory.Options options = getBitmapOption(path);
        return options.outWidth > 0 && (float) options.outHeight / options.outWidth >= LONG_IMAGE_RATIO;
    }

    /**
     * Shows a local picture within maxWidth x maxHeight; a side longer than ratio times the other is
     * cut to that ratio around the centre. The placeholder shows when the file can't be decoded.
     */
    public static void showClipImage(String path, int placeholderResId, ImageView view, float ratio,
                                     int maxWidth, int maxHeight) {
        BitmapFactory.Options options = getBitmapOption(path);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            view.setImageResource(placeholderResId);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int clipWidth = Math.min(width, (int) (height * ratio));
        int clipHeight = Math.min(height, (int) (width * ratio));
        if (clipWidth < width || clipHeight < height) {
            bitmap = Bitmap.createBitmap(bitmap, (width - clipWidth) / 2, (height - clipHeight) / 2, clipWidth, clipHeight);
        }
        view.setImageBitmap(bitmap);
    }

    /**
     * The rotation in degrees the file's EXIF orientation asks for; 0 when it has none.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * An upright copy of a picture whose EXIF says it is turned; the path itself when it is not
     * turned or cannot be read.
     */
    public static String getNormalDegreePic(Context context, String path) {
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        String target = newCacheFile(".jpg");
        boolean saved = saveScaled(bitmap, 1f, degree, target);
        return saved ? target : path;
    }

    /**
     * A copy scaled to fit the upload size, or the path itself when the file is small enough, is
     * a GIF, or cannot be decoded. A different path is a new file the caller may delete.
     */
    public static String compressUploadImage(String path) {
        if (TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) {
            return path;
        }
        BitmapFactory.Options options = getBitmapOption(path);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int degree = readPictureDegree(path);
        if (longSide <= 0 || (longSide <= UPLOAD_MAX_SIDE && degree == 0 && new File(path).length() <= UPLOAD_MAX_BYTES)) {
            return path;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (longSide / (decode.inSampleSize * 2) >= UPLOAD_MAX_SIDE) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, (float) UPLOAD_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        String target = newCacheFile(".jpg");
        return saveScaled(bitmap, scale, degree, target) ? target : path;
    }

    /**
     * [0] Boolean: whether a new thumbnail file was written (delete it with delLocalThumbnail);
     * [1] the path to upload, the thumbnail or the picture itself.
     */
    public static Object[] getLocalThumbnail(String path) {
        String result = compressUploadImage(path);
        return new Object[]{!TextUtils.equals(result, path), result};
    }

    /**
     * Deletes a file getLocalThumbnail or compressUploadImage wrote; other paths are left alone.
     */
    public static void delLocalThumbnail(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith(getCacheFolder().getAbsolutePath())) {
            FileUtils.deleteFile(path);
        }
    }

    /**
     * The path in the public Pictures folder under which a picture is saved.
     */
    public static String getPictureSavePath(String fileName) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName).getAbsolutePath();
    }

    /**
     * The saved copy of a picture url: its md5 with the extension.
     */
    public static String getSavePicPath(String url, String extension) {
        return getPictureSavePath(AppNativeHelper.getMd5(url) + extension);
    }

    public static boolean copyAndSavePicture(Context context, String sourcePath, String targetPath) {
        return FileUtils.copyFile(sourcePath, targetPath);
    }

    /**
     * The file the last camera intent wrote to; read once, then forgotten.
     */
    public static String getTakePicOncePath() {
        String path = Config.getValue(PrefKey.TAKE_PIC_FILE_PATH);
        Config.setValue(PrefKey.TAKE_PIC_FILE_PATH, "");
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : "";
    }

    private static boolean saveScaled(Bitmap bitmap, float scale, int degree, String target) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        boolean saved = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            saved = result.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (result != bitmap) {
            result.recycle();
        }
        bitmap.recycle();
        return saved;
    }

    private static File getCacheFolder() {
        File folder = new File(StorageManager.getAppCachePath(), "upload");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    private static String newCacheFile(String extension) {
        try {
            return File.createTempFile("IMG_", extension, getCacheFolder()).getAbsolutePath();
        } catch (IOException e) {
            return new File(getCacheFolder(), FileUtils.generateUniqueFileName("IMG_", extension)).getAbsolutePath();
        }
    }
}
