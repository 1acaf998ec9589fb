/*
 * Asks the media plugin to join several videos into one output file, calling its mergeVideo method
 * by reflection. mergeVideo builds a JSON object with the input paths in order and the output
 * path, then runs the plugin call on an io thread. It passes along the Rx subscriber so the plugin
 * can signal completion or failure, which reach the AppendListener on the main thread. Emitted
 * values are accepted but ignored, so the listener learns only about start, completion and
 * failure.
 */
package com.m4399.gamecenter.plugin.main.manager.video;

import com.m4399.framework.utils.RefInvoker;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.plugin.PluginApplication;
import com.m4399.plugin.PluginLauncher;
import com.m4399.plugin.PluginPackage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoMerger {

    public static void mergeVideo(String[] videoPaths, String dstPath, final AppendListener l) {
        final JSONObject params = new JSONObject();
        try {
            JSONArray inputVideos = new JSONArray();
            // The paths are added in array order, so the plugin receives the segments in the
            // caller's order.
            for (String videoPath : videoPaths) {
                inputVideos.put(videoPath);
            }
            params.put("inputVideoPaths", inputVideos);
            params.put("outputVideoPath", dstPath);
        } catch (JSONException e) {
            e.printStackTrace();
            // This early failure calls onAppendFailed without onAppendBefore, since no
            // subscription has started.
            l.onAppendFailed();
            return;
        }

        Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                PluginPackage pluginPackage = PluginLauncher.getPluginPackage("com.m4399.gamecenter.plugin.media");
                // When the plugin package is missing, the failure is recorded as an analytics
                // event and surfaced as an Rx error, which ends in onAppendFailed.
                if (pluginPackage == null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("error_kind", "media插件加载失败");
                    UMengEventUtils.onEvent("dev_error_common_count", map);
                    subscriber.onError(new Throwable("插件未加载"));
                    return;
                }

                PluginApplication pluginApplication = pluginPackage.getPluginApplication();
                // The plugin owns the subscriber from here. Completion depends entirely on the
                // plugin calling onCompleted or onError.
                RefInvoker.invokeMethodEx(pluginApplication, pluginApplication.getClass(), "mergeVideo", new Object[]{subscriber, params});
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onStart() {
                        l.onAppendBefore();
                    }

                    @Override
                    public void onCompleted() {
                        l.onAppendCompleted();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The throwable is dropped, so the listener cannot tell a missing plugin
                        // from a merge failure.
                        l.onAppendFailed();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        onResult(jsonObject);
                    }

                    // Empty body: per-item results emitted by the plugin are received but not
                    // forwarded to the listener.
                    public void onResult(JSONObject result) {
                    }
                });
    }

}
