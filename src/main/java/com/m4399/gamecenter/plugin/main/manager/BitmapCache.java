/*
 * Caches bitmaps under file-path keys in a process-wide singleton, holding them in an in-memory
 * LRU map and writing them as PNG files at the path the key names. save puts the bitmap in memory
 * and on disk, each only when its switch is on. load tries memory first, then decodes the file at
 * the key's path and puts the result back into memory. The two switches are shared by all callers
 * of get(), and releaseMemoryCache drops both the map and the singleton, so the next get() builds
 * a fresh one.
 */
package com.m4399.gamecenter.plugin.main.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.FileUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Bitmap缓存类
 */
public class BitmapCache {
    /**
     * Directory removed by deleteDiskCache; save and load never use it themselves, so only files
     * whose keys are paths under it get cleared.
     */
    public final static String CHCHE_DIR = BaseApplication.getApplication().getCacheDir() + "/clip/";

    private static BitmapCache instance;
    private LruCache<String, Bitmap> memoryCache;
    private boolean diskCacheEnabled = true;
    private boolean memoryCacheEnabled = true;

    private void initMemoryCache() {
        if (memoryCache == null) {
            // Capacity is one sixteenth of the heap limit, counted in kilobytes to match sizeOf: a
            // 256 MB limit gives 262144 KB / 16 = 16384 KB.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
            memoryCache = new LruCache<String, Bitmap>(maxMemory / 8 / 2) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return sizeOfBitmap(key, bitmap);
                }

                protected int sizeOfBitmap(String key, Bitmap bitmap) {
                    // Pixel data size in whole kilobytes, e.g. a 100x100 ARGB_8888 bitmap has
                    // 400-byte rows, so 400 * 100 / 1024 = 39.
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }

            };
        }
    }

    public static BitmapCache get() {
        synchronized (UserCenterManager.class) {
            if (instance == null) {
                instance = new BitmapCache();
            }
            // Runs on every call but only builds the map while it is null.
            instance.initMemoryCache();
        }
        return instance;
    }

    public BitmapCache openDiskCache(boolean openDiskCache) {
        diskCacheEnabled = openDiskCache;
        return instance;
    }

    public BitmapCache openMemoryCache(boolean openMemoryCache) {
        memoryCacheEnabled = openMemoryCache;
        // Turning memory caching off also empties the map, so later loads go to disk.
        if (!memoryCacheEnabled) {
            memoryCache.evictAll();
        }
        return instance;
    }

    public void save(String key, Bitmap bitmap) {
        if (bitmap == null || memoryCache == null)
            return;
        if (memoryCacheEnabled) {
            memoryCache.put(key, bitmap);
        }
        if (diskCacheEnabled) {
            saveToDisk(key, bitmap);
        }
    }

    public Bitmap load(String key) {
        // The key doubles as the file path; a memory miss falls back to decoding that file only
        // when it exists, and null comes back if neither holds the image.
        Bitmap bmp = memoryCache.get(key);
        File file = new File(key);
        if (bmp == null && file.exists()) {
            bmp = loadFromDisk(key);
            if (memoryCacheEnabled && key != null && bmp != null) {
                memoryCache.put(key, bmp);
            }
        }
        return bmp;
    }

    public void releaseMemoryCache() {
        // Callers must call get() again afterwards to obtain a new cache with a fresh map.
        memoryCache.evictAll();
        instance = null;
        memoryCache = null;
    }

    public void deleteDiskCache() {
        // Deletion runs on the RxJava io scheduler, so this returns before the files are gone.
        Observable.just(null)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        FileUtils.deleteFile(CHCHE_DIR);
                    }
                });
    }

    private static void saveToDisk(String key, Bitmap bitmap) {
        FileOutputStream fos = null;
        File f = new File(key);
        try {
            // Missing parent directories are created first so the output stream can open the file
            // at the key path.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 does not change the output; failures,
            // including OutOfMemoryError, are only logged and the save is skipped.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Bitmap loadFromDisk(String key) {
        Bitmap bmp = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(key);
            if (in != null) {
                // Yields null when the file can't be decoded; open errors, read errors and
                // OutOfMemoryError are logged and also leave null.
                bmp = BitmapFactory.decodeFileDescriptor(in.getFD());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }
}
