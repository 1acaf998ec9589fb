/*
 * Base preparation listener for a download model. It holds the model, a chosen storage type (-1
 * until set) and a priority (0 by default). Every check hook is permissive by default:
 * confirmRunVersion, confirmMobileNet and onPrepare return true. The start, cancel and
 * icon-animation hooks do nothing, so subclasses override only what they need.
 */
package com.m4399.download;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.m4399.framework.manager.storage.StorageVolume;

public class OnPrepareListener<T extends IDownloadModel> implements IDownloadCheckListener {
    private int storageType = -1;
    private int downloadPriority = 0;
    protected T mDownloadModel;

    public OnPrepareListener(T model) {
        this.mDownloadModel = model;
    }

    public T getDownloadModel() {
        return mDownloadModel;
    }

    public void setDownloadModel(T downloadModel) {
        this.mDownloadModel = downloadModel;
    }

    /**
     * Gives 0 when no model is attached, rather than failing.
     */
    public long getDownloadSize() {
        if (mDownloadModel != null) {
            return mDownloadModel.getDownloadSize();
        }
        return 0;
    }

    @Override
    public void onStartDownload() {

    }

    @Override
    public void onCancelDownload() {

    }

    public void setStorageType(int type) {
        this.storageType = type;
    }

    public int getStorageType() {
        return storageType;
    }

    public int getDownloadPriority() {
        return downloadPriority;
    }

    public void setDownloadPriority(int downloadPriority) {
        this.downloadPriority = downloadPriority;
    }

    public boolean confirmRunVersion(Context context) {
        return true;
    }

    public boolean confirmMobileNet(Context context) {
        return true;
    }

    /**
     * Takes the candidate volume's own storage type. With no candidate it returns -1, the same
     * value storageType holds before it is set.
     */
    public int confirmStorage(Context context, StorageVolume candidate) {
        if (candidate != null) {
            return candidate.getStorageType();
        } else {
            return -1;
        }
    }

    protected boolean onPrepare(Context context) {
        return true;
    }

    protected void runIconMoveWithAnim(Context context, View view, Rect rect) {

    }

}
