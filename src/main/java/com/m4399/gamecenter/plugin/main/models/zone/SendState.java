package com.m4399.gamecenter.plugin.main.models.zone;

/**
 * 消息发送的几种状态
 */
public class SendState {
    /**
     * 发送失败
     */
    public static final int FAIL = -1;
    /**
     * 发送中
     */
    public static final int SENDING = 0;
    /**
     * 发送成功
     */
    public static final int SUCCESS = 1;
    /**
     * 上传中
     */
    public static final int FILE_UPLOADING = 2;
    /**
     * 上传失败
     */
    public static final int FILE_UPLOAD_FAIL = 3;
}
