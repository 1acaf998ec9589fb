/*
 * Reports device details to the software check endpoint and reads back save paths, GPU settings
 * and a new device flag. Callers set the device model, browsers and device id before loadData, and
 * buildRequestParams adds the GPU version stored in Config. parseResponseData reads each optional
 * section only when its key is present and prefixes every save path with the external storage
 * root. It also writes the first run time and the template prefix into Config. Any throwable
 * during parsing is caught and printed, so fields set before the failure keep their new values and
 * later ones keep their old values.
 */
package com.m4399.gamecenter.plugin.main.startup;

import android.os.Environment;
import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 软件校验数据仓库
 */

public class SoftwareCheckDataProvider extends NetworkDataProvider {
    private String deviceModel;
    /**
     * Null until a reply contains savePaths.
     */
    private ArrayList<String> savePaths;
    /**
     * gpuVersion and gpuType keep their previous values when a reply has no gpu object.
     */
    private int gpuVersion;
    private int gpuType;
    /**
     * Read on every reply, unlike the optional sections.
     */
    private boolean newDevice;
    private String browsers;
    private String deviceId;

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setBrowsers(String browsers) {
        this.browsers = browsers;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isNewDevice() {
        return newDevice;
    }

    public ArrayList<String> getSavePaths() {
        return savePaths;
    }

    public int getGpuVersion() {
        return gpuVersion;
    }

    public int getGpuType() {
        return gpuType;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        try {
            if (data.has("savePaths")) {
                JSONArray array = JSONUtils.getJSONArray("savePaths", data);
                // A fresh list replaces the old one, so paths from earlier replies are dropped.
                savePaths = new ArrayList<>();
                // Each entry is appended to the storage root exactly as given, with no separator
                // inserted: root /storage/emulated/0 and entry /games/ give
                // /storage/emulated/0/games/.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                for (int i = 0; i < array.length(); i++) {
                    String str = path + JSONUtils.getString(i, array);
                    savePaths.add(str);
                }
            }
            if (data.has("gpu")) {
                JSONObject gpuObject = JSONUtils.getJSONObject("gpu", data);
                gpuVersion = JSONUtils.getInt("version", gpuObject);
                gpuType = JSONUtils.getInt("type", gpuObject);
            }
            newDevice = JSONUtils.getBoolean("isNewDevice", data);
            if (data.has("firstRun")) {
                // Stored in Config under the first run key exactly as received.
                Long networkDateline = JSONUtils.getLong("firstRun", data);
                Config.setValue(PrefKey.FIRST_RUN_TIME, networkDateline);
            }
            if (data.has("config")) {
                JSONObject jsonObject = JSONUtils.getJSONObject("config", data);
                Config.setValue(PrefKey.TEMPLATE_PREFIX, JSONUtils.getString("templatePrefix", jsonObject));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an Integer stored under GPU_VERSION in Config; a null or any other type makes the
     * cast or unboxing throw while parameters are built.
     */
    @Override
    protected void buildRequestParams(String s, ArrayMap requestParams) {
        //device model
        requestParams.put("mobiModel", deviceModel);
        //browsers
        requestParams.put("browsers", browsers);
        //device id
        requestParams.put("deviceId", deviceId);
        // 返回GPU目录压缩版本号
        requestParams.put("gpuVersion", ((Integer) Config.getValue(SysConfigKey.GPU_VERSION)).intValue());
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Nothing is reset, so results from an earlier reply remain until a later reply overwrites
     * them.
     */
    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/android/v2.1.2/software-check.html", 2, l);
    }
}
