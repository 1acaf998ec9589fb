/*
 * Picks one PPK package for this device from the server's ppk_list array. Entries are grouped by
 * their integer type, and the entry matching the configured GPU type wins if it has a url.
 * Otherwise a type-0 entry with a url is used. The chosen entry's url, md5_file and size become
 * this model's download data, and support() reports whether any entry was chosen.
 */
package com.m4399.download;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析PPKModel
 */
public class PPKModel extends ServerModel implements Serializable {
    private String url = "";
    private String md5 = "";
    private long size = 0;
    private boolean supported = false;

    @Override
    public void parse(JSONObject json) {
        // Assumed supported until no usable entry is found below.
        supported = true;// 支持ppk
        ArrayMap<String, JSONObject> map = new ArrayMap<String, JSONObject>();
        // 首先解析数据
        JSONArray ppkArr = JSONUtils.getJSONArray("ppk_list", json);
        JSONObject defaultObj = null;
        // Entries that share a type replace each other in the map, so the last one wins.
        // defaultObj keeps the last type-0 entry that has a non-empty url.
        for (int i = 0; i < ppkArr.length(); i++) {
            JSONObject obj = JSONUtils.getJSONObject(i, ppkArr);
            int key = JSONUtils.getInt("type", obj);
            if (key == 0 && !TextUtils.isEmpty(JSONUtils.getString("url", obj))) {
                defaultObj = obj;
            }
            map.put(String.valueOf(key), obj);
        }

        JSONObject result = null;
        // 获取当前设备GPU类型对应PPK类型
        Integer currentType = (Integer) Config.getValue(SysConfigKey.GPU_TYPE);
        // Example: the GPU type is 1, the type-1 entry has an empty url, and a type-0 entry has
        // one. The check below then fails and result falls back to the type-0 entry.
        JSONObject currentTypeObj = map.get(String.valueOf(currentType));

        // 获取当前类型的数据
        if (!TextUtils.isEmpty(JSONUtils.getString("url", currentTypeObj))) {
            // 当前类型可用
            result = currentTypeObj;
        } else if (defaultObj != null) {
            // 设备类型异常时，使用默认设备类型
            result = defaultObj;
        }

        // With no usable entry, support() turns false and url, md5 and size keep their earlier
        // values ("", "", 0 on a new object).
        if (result == null) {
            supported = false;
            Iterator<String> iterator = map.keySet().iterator();
            // 遍历直到找到带下载地址的项
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(JSONUtils.getString("url", map.get(iterator.next())))) {
                    continue;
                } else {
                    break;
                }
            }
            return;
        }

        url = JSONUtils.getString("url", result);
        md5 = JSONUtils.getString("md5_file", result);
        size = JSONUtils.getLong("size", result);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {

    }

    public String getDownloadUrl() {
        return url;
    }

    public String getDownloadMd5() {
        return md5;
    }

    public long getDownloadSize() {
        return size;
    }

    public boolean support() {
        return supported;
    }

}
