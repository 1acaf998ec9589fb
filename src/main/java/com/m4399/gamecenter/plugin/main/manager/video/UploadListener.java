package com.m4399.gamecenter.plugin.main.manager.video;

import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;

/**
 * 视频上传监听
 */
public interface UploadListener {

    /**
     * 视频上传进度改变
     */
    void onUploadProgressChange(ZoneDraftModel zoneDraftModel);

    /**
     * 视频上传完成
     */
    void onUploadFinish(ZoneDraftModel zoneDraftModel);

    /**
     * 视频上传失败
     */
    void onUploadFaild(ZoneDraftModel zoneDraftModel, String msg);

}
