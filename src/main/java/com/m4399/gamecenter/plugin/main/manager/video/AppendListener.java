package com.m4399.gamecenter.plugin.main.manager.video;

/**
 * 视频合成监听
 */
public interface AppendListener {

    /**
     * 视频合成准备
     */
    void onAppendBefore();

    /**
     * 视频合成完成
     */
    void onAppendCompleted();

    /**
     * 视频合成失败
     */
    void onAppendFailed();
}
