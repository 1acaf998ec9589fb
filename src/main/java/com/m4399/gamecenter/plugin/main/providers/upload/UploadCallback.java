/*
 * Hooks that ImageUploadProvider passes to UploadImageHelper.request to receive upload progress,
 * the JSON result, errors, cancellation and completion.
 */
package com.m4399.gamecenter.plugin.main.providers.upload;

import com.m4399.gamecenter.plugin.main.network.common.HttpRequests;

import org.json.JSONObject;

public interface UploadCallback {

    public void onSuccess(JSONObject jsonObject, boolean b);

    public void onError(Throwable t, boolean b);

    public void onProgress(long total, long current);

    public void onCancelled(HttpRequests.CancelledException e);

    public void onFinish();

}
