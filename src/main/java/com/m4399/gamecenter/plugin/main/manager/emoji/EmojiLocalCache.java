package com.m4399.gamecenter.plugin.main.manager.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.BitmapUtils;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EmojiLocalCache{

    /**
     * Static, but assigned only in the private constructor, so it stays null until getInstance has
     * run once.
     */
    public static SharedPreferences mPreferences;
    public static final String PREFERENCE_EMOJI_KEY = "cache.emoji.key";
    private static EmojiLocalCache instance = null;

    /**
     * Creates the single instance on first call and returns the same one afterwards.
     */
    public static EmojiLocalCache getInstance() {
        if(instance == null) {
            instance = new EmojiLocalCache();
        }
        return instance;
    }

    private EmojiLocalCache() {
        mPreferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCE_EMOJI_KEY, Context.MODE_PRIVATE);
    }


    public void saveEmoji2LocalCache(final Bitmap bitmap, final String url) {
        // Ignores a null bitmap, a null url, or a url of five characters or fewer.
        if(bitmap == null || url == null || url.length() <= 5) {
            return;
        }
        Observable.just(url)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {

            @Override
            public void call(String url) {
                saveBitmap(url);
            }

            private void saveBitmap(String url) {
                File imageDir = new File(BaseApplication.getApplication().getFilesDir().getPath() + File.separator + "emoji");
                if (imageDir.exists() || imageDir.mkdirs()) {
                    String fileName = imageDir.getPath() + File.separator + url.substring("http://".length()).replaceAll("/", "");
                    Bitmap.CompressFormat compressFormat = null;
                    // The extension check ignores case. Only .png, .jpg and .jpeg are saved; any
                    // other name returns without writing.
                    if(fileName.toLowerCase().endsWith(".png")) {
                        compressFormat = Bitmap.CompressFormat.PNG;
                    }else if(fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(".jpeg")) {
                        compressFormat = Bitmap.CompressFormat.JPEG;
                    }
                    if(compressFormat == null) {
                        return;
                    }
                    boolean result = BitmapUtils.saveBitmapToFile(bitmap, new File(fileName), compressFormat);
                    // Preferences and EmojiManager are updated only when the write reports
                    // success.
                    if (result) {
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putString(url, "data://" + fileName);
                        editor.apply();
                        EmojiManager.getInstance().saveCache("data://" + fileName, bitmap);
                    }
                }
            }
        });
    }


    public String getLocalCacheUrl(String url) {
        // Returns "" when this url has no saved entry.
        return mPreferences.getString(url, "");
    }
}
