/*
 * Callbacks an upload reports through: start, success with an id, failure code, and percent
 * progress.
 */
package com.m4399.gamecenter.plugin.main.manager.upload;

/**
 * 上传过程监听事件
 */
public interface UploadListener {
    public void  doUploadBefore();
    public void  doUploadSuccess(String uuid);
    public void  doUploadFail(int failType);
    public void  doUploadProgress(long value);
}
