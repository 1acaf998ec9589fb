/*
 * Connects the host to the media plugin for video compression, cancellation and info lookup,
 * calling methods on the plugin's application object by reflection. scheduleVideoConvert puts the
 * file path under key videoPath and runs the plugin's compressVideo on an io thread. It passes the
 * plugin the Rx subscriber, so the plugin emits progress, completion and errors, and these reach
 * the CompressListener on the main thread. cancelVideoConvert sends the same videoPath object to
 * cancelCompressVideo. getVideoInfo calls parseVideoInfo directly on the calling thread. Each of
 * the three records a dev_error_common_count event when the plugin package cannot be found.
 */
package com.m4399.gamecenter.plugin.main.manager.video;

import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.RefInvoker;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.models.video.ProcessVideoModel;
import com.m4399.plugin.PluginApplication;
import com.m4399.plugin.PluginLauncher;
import com.m4399.plugin.PluginPackage;
import com.m4399.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoConverter {

    /**
     * onStart runs on the calling thread as soon as subscribe is called. Progress, completion and
     * error callbacks then arrive on the main thread.
     */
    public static void scheduleVideoConvert(String filePath, final CompressListener l) {
        final JSONObject params = new JSONObject();
        try {
            params.put("videoPath", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
            // On this early failure the listener gets onCompressError(null) without a preceding
            // onStart, because nothing has been subscribed yet.
            l.onCompressError(null);
            return;
        }

        rx.Observable.create(new rx.Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                PluginPackage pluginPackage = PluginLauncher.getPluginPackage("com.m4399.gamecenter.plugin.media");
                // A missing plugin becomes an Rx error, so the listener sees onStart followed by
                // onCompressError with the "plugin not loaded" throwable.
                if (pluginPackage == null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("error_kind", "media插件加载失败");
                    UMengEventUtils.onEvent("dev_error_common_count", map);
                    subscriber.onError(new Throwable("插件未加载"));
                    return;
                }

                PluginApplication pluginApplication = pluginPackage.getPluginApplication();
                // The plugin receives the subscriber itself and is responsible for calling onNext,
                // onCompleted or onError. Nothing here completes the stream, so if the plugin
                // never signals, the listener never hears an end.
                RefInvoker.invokeMethodEx(pluginApplication, pluginApplication.getClass(), "compressVideo", new Object[]{subscriber, params});
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onStart() {
                        l.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        l.onCompressComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        l.onCompressError(throwable);
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        onChange(result);
                    }

                    // Each emitted JSON progress result is parsed into a ProcessVideoModel, and
                    // only its target path and estimated size are forwarded. The listener is
                    // called once per emission.
                    public void onChange(JSONObject result) {
                        ProcessVideoModel model = ProcessVideoModel.praseJsonObject(result);
                        l.onCompressChange(model.getTargetPath(), model.getEstimatedSize());
                    }
                });
    }

    /**
     * Runs synchronously on the caller's thread and has no listener. The only signals of failure
     * are the toast and the analytics event when the plugin is missing.
     */
    public static void cancelVideoConvert(String filePath) {
        JSONObject params = new JSONObject();
        try {
            params.put("videoPath", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        PluginPackage pluginPackage = PluginLauncher.getPluginPackage("com.m4399.gamecenter.plugin.media");
        if (pluginPackage == null) {
            ToastUtils.showToast(BaseApplication.getApplication(), "load media_plugin fail");
            Map<String, String> map = new HashMap<String, String>();
            map.put("error_kind", "media插件加载失败");
            UMengEventUtils.onEvent("dev_error_common_count", map);
            return;
        }

        PluginApplication pluginApplication = pluginPackage.getPluginApplication();
        RefInvoker.invokeMethodEx(pluginApplication, pluginApplication.getClass(), "cancelCompressVideo", new Object[]{params});
    }

    /**
     * Returns null for a null or empty path without touching the plugin, and also when the plugin
     * is missing. Otherwise it blocks the calling thread on parseVideoInfo.
     */
    public static ProcessVideoModel getVideoInfo(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            PluginPackage pluginPackage = PluginLauncher.getPluginPackage("com.m4399.gamecenter.plugin.media");
            if (pluginPackage == null) {
                ToastUtils.showToast(BaseApplication.getApplication(), "load media_plugin fail");
                Map<String, String> map = new HashMap<String, String>();
                map.put("error_kind", "media插件加载失败");
                UMengEventUtils.onEvent("dev_error_common_count", map);
                return null;
            }

            PluginApplication pluginApplication = pluginPackage.getPluginApplication();
            // The reflective result is cast to JSONObject, so the plugin method must return that
            // type for the cast to succeed.
            JSONObject result = (JSONObject) RefInvoker.invokeMethodEx(pluginApplication, pluginApplication.getClass(), "parseVideoInfo", new Object[]{filePath});
            return ProcessVideoModel.praseJsonObject(result);
        }
        return null;
    }

}
