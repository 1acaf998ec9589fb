/*
 * Requests the cover ad list that suits the screen shape. buildRequestParams sends a coverSize
 * code chosen from the device's height-to-width ratio. When the response has indexAdList,
 * parseResponseData marks the cover as present and passes the array to MainAdManager to be saved.
 * coverEmpty starts true and is set false only in that branch; clearAllData does not reset it, so
 * once a cover is seen, isEmpty stays false.
 */
package com.m4399.gamecenter.plugin.main.coverad;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.helper.MainAdManager;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 广告封面
 */
public class SoftwareCoverProvider extends NetworkDataProvider {

    //广告是否为空，解析广告为空，避免解析为空但isEmpty为false
    private boolean coverEmpty = true;

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        // The flag turns false once the key is present, even if the array under it is empty.
        if(data.has("indexAdList")) {
            coverEmpty = false;
            // just evaluates its argument right away, so the array is read on the parsing thread;
            // observeOn then runs the save on an IO scheduler thread, and parsing does not wait
            // for it to finish.
            Observable.just(JSONUtils.getJSONArray("indexAdList", data)).observeOn(Schedulers.io()).subscribe(new Action1<JSONArray>() {
                @Override
                public void call(JSONArray jsonArray) {
                    MainAdManager.getInstance().saveNewestMainAdList(jsonArray);
                }
            });
        }
    }

    @Override
    protected void buildRequestParams(String request, ArrayMap params) {
        params.put("coverSize", getCoverSizeType());
    }

    /**
     * @return 与屏幕宽高比最接近的封面尺寸类型：1 为 3:2，2 为 5:3，3 为 16:9
     */
    private int getCoverSizeType() {
        // The ratio is height over width. A 1920x1080 screen gives about 1.778, which is nearest
        // 16:9, so the code is 3. A 1280x800 screen gives 1.6, whose distances are 0.1 to 3:2,
        // about 0.067 to 5:3 and about 0.178 to 16:9, so the code is 2.
        float deviceRate = (float) DeviceUtils.getDeviceHeightPixels(BaseApplication.getApplication().getApplicationContext()) / (float) DeviceUtils.getDeviceWidthPixels(BaseApplication.getApplication().getApplicationContext());
        float rate169 = 1.7777778f;
        float rate169Differ = Math.abs(deviceRate - rate169);

        float rate53 = 1.6666666f;
        float rate53Differ = Math.abs(deviceRate - rate53);

        float rate32 = 1.5f;
        float rate32Differ = Math.abs(deviceRate - rate32);

        float minDiffer = (rate32Differ < rate53Differ ? rate32Differ : rate53Differ);
        minDiffer = (minDiffer < rate169Differ ? minDiffer : rate169Differ);
        // Ties resolve toward 3:2 first, then 5:3. Any ratio at or below 1.5, including one below
        // 1 when width exceeds height, yields 1.
        if(minDiffer == rate32Differ) {
            return 1;
        } else if(minDiffer == rate53Differ) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public boolean isEmpty() {
        return coverEmpty;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v3.0/software-cover.html", 1, listener);
    }
}
