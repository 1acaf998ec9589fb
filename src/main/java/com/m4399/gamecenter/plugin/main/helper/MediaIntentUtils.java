package com.m4399.gamecenter.plugin.main.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import java.io.File;

/**
 * 相机和相册的系统 Intent
 */
public class MediaIntentUtils {

    /**
     * Lets the media scanner add the file, so the gallery shows it.
     */
    public static void addMediaToGallery(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        PluginApplication.getContext().sendBroadcast(intent);
    }

    /**
     * A camera intent that writes the photo to dir (under external storage)/fileName. The path is
     * kept for ImageUtils2.getTakePicOncePath.
     */
    public static Intent createJumpIntoSystemCameraIntent(String dir, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        Config.setValue(PrefKey.TAKE_PIC_FILE_PATH, file.getAbsolutePath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }
}
