/*
 * Bridges download progress to a web page. When the page asks for app status by package names, or
 * the parent changes an app's status, that package's download model gets this object added as its
 * change listener, at most once per package name. Each change event whose model is in the running
 * state becomes a JSON object with the package name and progress, which is passed to the page
 * function stored under "progress". onDestroy removes the listener from every watched model and
 * then drops the map.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用js方法，获取下载包状态和安装状态
 *
 */

public class DownloadStatusJsInterface extends WebDownloadJsInterface implements DownloadChangedListener {
    /**
     * Maps package name to watched model; a name already present is skipped, so a model never gets
     * this listener twice.
     */
    private HashMap<String, DownloadModel> downloadModels = new HashMap<>();

    public DownloadStatusJsInterface(WebViewLayout webPage, Activity context) {
        super(webPage, context);
    }

    @Override
    public void changeAppStatus(DownloadModel model) {
        super.changeAppStatus(model);
        watchDownloadModel(model);
    }

    @JavascriptInterface
    @Override
    public void getAppStatus(String pnames, String pnameCodes) {
        super.getAppStatus(pnames, pnameCodes);
        if (pnames != null) {
            // pnames is comma-separated, so "a.b,c.d" gives two lookups; a package with no
            // download info yields null, which watchDownloadModel ignores.
            String[] pnameArray = pnames.split(",");
            for (String pname : pnameArray) {
                watchDownloadModel(DownloadManager.getInstance().getDownloadInfo(pname));
            }
        }
    }

    private void watchDownloadModel(DownloadModel model) {
        if (model != null && downloadModels.get(model.getPackageName()) == null) {
            model.addDownloadChangedListener(this);
            downloadModels.put(model.getPackageName(), model);
        }
    }

    @Override
    public void onDownloadChanged(DownloadChangedKind kind, DownloadModel model) {
        int status = model.getStatus();
        // Only the running state reaches the page; every other status change is dropped here.
        if (status == DownloadStatus.Runing) {
            JSONObject obj = buildProgressJson(model);
            String progress = obj.toString();
            invoke(mFuncMaps.get("progress"), progress);
        }
    }

    /**
     * 构建下载进度JSON对象
     */
    private JSONObject buildProgressJson(DownloadModel model) {
        JSONObject obj = new JSONObject();
        try {
            // Example output: {"packageName":"a.b","progress":42} for a model reporting progress
            // 42.
            obj.put("packageName", model.getPackageName());
            obj.put("progress", model.getProgress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching first keeps the models from calling back into this object after the page is
        // gone.
        for (DownloadModel model : downloadModels.values()) {
            model.removeDownloadChangedListener(this);
        }
        downloadModels.clear();
        downloadModels = null;
    }
}
