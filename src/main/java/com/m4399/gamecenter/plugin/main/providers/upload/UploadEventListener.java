/*
 * Page-load listener that also receives progress updates from ImageUploadProvider uploads.
 */
package com.m4399.gamecenter.plugin.main.providers.upload;

import com.m4399.framework.net.ILoadPageEventListener;

public interface UploadEventListener extends ILoadPageEventListener {
    public void onProgress(long total, long current);
}
