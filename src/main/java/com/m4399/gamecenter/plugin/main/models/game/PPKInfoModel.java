/*
 * Selects one downloadable package from a "ppk_list" array according to the GPU type stored in the
 * app config, and exposes its url, md5 and size. parse() keys every entry by its type, tries the
 * configured GPU type first, then a type-0 entry with a url, and records in support() whether
 * either was found. toJSONObject() writes the chosen fields back under the same key names that a
 * list entry uses.
 */
package com.m4399.gamecenter.plugin.main.models.game;

import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPKInfoModel extends ServerModel implements Serializable {

    /**
     * The download fields start as "" and 0, and parse() overwrites them only when it finds a
     * usable entry, so isEmpty() stays true if nothing matched.
     */
    private String mDownloadUrl = "";
    private String mDownloadMD5 = "";
    private long mDownloadSize = 0;
    private boolean mIsGpuSuport;

    public void parse(JSONObject jsonObject) {
        // The flag is reset to true on every parse and is cleared only on the no-match path below.
        mIsGpuSuport = true;  // by default.
        HashMap<String,JSONObject> gpuModelMap = new HashMap<>();
        JSONObject commonPPKObject = null;
        JSONArray array = JSONUtils.getJSONArray("ppk_list", jsonObject);
        for(int i = 0 ; i < array.length() ; i++) {
            JSONObject ppkObject = JSONUtils.getJSONObject(i,array);
            int type = JSONUtils.getInt("type",ppkObject);
            // commonPPKObject ends up as the last type-0 entry whose url is non-empty; it is the
            // fallback when the GPU-specific entry has no url.
            if(type == 0 && !TextUtils.isEmpty(JSONUtils.getString("url", ppkObject))) {
                commonPPKObject = ppkObject;
            }
            // The map is keyed by the type as a string, so a later entry with the same type
            // replaces an earlier one.
            gpuModelMap.put(String.valueOf(type),ppkObject);
        }
        Integer supportedGpu = (Integer) Config.getValue(SysConfigKey.GPU_TYPE);
        JSONObject currentPPKObject = gpuModelMap.get(String.valueOf(supportedGpu));
        // Example: with entries {type 0, url A} and {type 2, url B}, a configured GPU type of 2
        // selects B, while a type of 3 finds no url and falls back to A.
        if(TextUtils.isEmpty(JSONUtils.getString("url",currentPPKObject))) {
            currentPPKObject = commonPPKObject;
        }

        // Reached when neither the GPU entry nor a type-0 entry had a url: support() will return
        // false, and the method returns before any download field is set.
        if(currentPPKObject == null) {
            mIsGpuSuport = false;
            for(String key : gpuModelMap.keySet()) {
                currentPPKObject = gpuModelMap.get(key);
                if(!TextUtils.isEmpty(JSONUtils.getString("url",currentPPKObject))){
                    break;
                }
            }
            return;
        }

        mDownloadUrl = JSONUtils.getString("url", currentPPKObject);
        mDownloadMD5 = JSONUtils.getString("md5_file", currentPPKObject);
        mDownloadSize = JSONUtils.getLong("size", currentPPKObject);

    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        JSONUtils.putObject("url", mDownloadUrl, object);
        JSONUtils.putObject("md5_file", mDownloadMD5, object);
        JSONUtils.putObject("size", mDownloadSize, object);
        return object;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mDownloadUrl);
    }

    @Override
    public void clear() {
        mDownloadUrl = null;
        mDownloadMD5 = null;
        mDownloadSize = 0;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getDownloadMd5() {
        return mDownloadMD5;
    }

    public long getDownloadSize() {
        return mDownloadSize;
    }

    public boolean support() {
        return mIsGpuSuport;
    }

}
