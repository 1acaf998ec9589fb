package com.m4399.gamecenter.plugin.main.manager.video;

/**
 * 视频压缩监听
 */
public interface CompressListener {

    /**
     * 视频压缩开始
     */
    void onStart();


    /**
     * 正在压缩
     */
    void onCompressChange(String outFile, int progress);

    /**
     * 视频压缩成功
     */
    void onCompressComplete();

    /**
     * 视频压缩失败
     */
    void onCompressError(Throwable th);

}
