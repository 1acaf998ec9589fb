package com.m4399.gamecenter.plugin.main;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * PluginApplication.initGlide calls both methods directly on a new instance.
 */
public class GameCenterGlideConfig implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        // 获取应用程序最大可用内存（KB）
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // One eighth of the heap figure, in bytes. With a 256 MB max heap, maxMemory is 262144 and cacheSize
        // 32768 * 1024. The same value sizes both the bitmap pool and the memory cache.
        int cacheSize = maxMemory / 8 * 1024;
        //设置图片缓冲池大小
        builder.setBitmapPool(new LruBitmapPool(cacheSize));
        //设置图片缓存大小
        builder.setMemoryCache(new LruResourceCache(cacheSize));
        //设置磁盘缓冲大小为100M
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // register ModelLoaders here.
        //设置缓冲策略为LOW
        glide.setMemoryCategory(MemoryCategory.LOW);
        // Loads GlideUrl models as InputStreams through the HttpURLConnection-based loader.
        glide.register(GlideUrl.class, InputStream.class, new HttpUrlGlideUrlLoader.Factory());
    }
}
