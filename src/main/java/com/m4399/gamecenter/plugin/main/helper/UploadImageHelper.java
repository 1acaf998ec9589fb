/*
 * Sends a multipart upload with extra headers at low background priority and translates the HTTP
 * task callbacks into UploadCallback calls. The response string is parsed as JSON. onFinish comes
 * before both the success and the error report, while cancellation only calls onCancelled.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.support.v4.util.ArrayMap;

import com.m4399.gamecenter.plugin.main.network.NetworkManager;
import com.m4399.gamecenter.plugin.main.network.common.HttpRequests;
import com.m4399.gamecenter.plugin.main.network.common.task.RequestPriority;
import com.m4399.gamecenter.plugin.main.network.http.MultipartRequestParams;
import com.m4399.gamecenter.plugin.main.providers.upload.UploadCallback;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 图片上传辅助
 */

public class UploadImageHelper {


    public static HttpRequests.HttpTask request(MultipartRequestParams requestParamsHttp, ArrayMap treeMap, final
    UploadCallback uploadCallback) {

        if (treeMap != null) {
            // Each map entry becomes a header; the "" + concatenation turns keys and values into
            // strings, so a null becomes the text "null".
            for (Map.Entry<String, String> stringStringEntry : ((Set<Map.Entry>) treeMap.entrySet())) {
                requestParamsHttp.addHeader("" + stringStringEntry.getKey(), "" + stringStringEntry.getValue());
            }
        }
        requestParamsHttp.setPriority(RequestPriority.BG_LOW);
        HttpRequests.HttpTask task = NetworkManager.http().post(requestParamsHttp, new HttpRequests.ProgressCallback() {

            @Override
            public void onSuccess(Object o) {
                // The response is cast to String, so the task must deliver a string body.
                String response = (String) o;
                handleResponse(response);
            }

            @Override
            public void onWaiting() {
                Timber.d("HttpUploadImageHelper", "HttpUploadImageHelper onWaiting");
            }

            @Override
            public void onStarted() {
                Timber.d("HttpUploadImageHelper", "HttpUploadImageHelper onStarted");
            }

            @Override
            public void onLoading(long total, long count, boolean isUploading) {
                // Progress is reported only when the total is positive, and the counts are
                // narrowed to int for the callback.
                if (total > 0) {
                    uploadCallback.onProgress((int) count, (int) total);
                }

            }

            @Override
            public void onFinished() {

            }

            public void handleResponse(String response) {
                JSONObject content = null;
                // onFinish runs before parsing, so it is called whether or not the body is valid
                // JSON.
                uploadCallback.onFinish();
                try {
                    content = new JSONObject(response);
                    uploadCallback.onSuccess(content, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A non-JSON body is still reported through onSuccess, with an empty object
                    // and false as the flag.
                    uploadCallback.onSuccess(new JSONObject(), false);
                }
            }

            @Override
            public void onError(Throwable error, boolean ended) {
                uploadCallback.onFinish();
                uploadCallback.onError(error, ended);
            }

            @Override
            public void onCancelled(HttpRequests.CancelledException e) {
                // Unlike the error and success paths, cancellation does not call onFinish.
                uploadCallback.onCancelled(e);
            }
        });
        // The returned task is the one NetworkManager created for this post.
        return task;

    }


}
