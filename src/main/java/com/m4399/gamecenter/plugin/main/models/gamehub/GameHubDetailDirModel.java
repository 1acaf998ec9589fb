/*
 * Parses one game-hub directory entry from server JSON. It keeps name, image, count and type as
 * strings, adds an optional key, and maps the type string to an int directory type.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class GameHubDetailDirModel extends ServerModel {

    private String mName;
    private String mImg;
    /**
     * Kept as the raw string from the JSON, with no numeric parsing.
     */
    private String mNum;
    private String mType;
    private int mDirType;
    private String mKey;

    @Override
    public void parse(JSONObject jsonObject) {
        mName = JSONUtils.getString("name", jsonObject);
        mImg = JSONUtils.getString("img", jsonObject);
        mNum = JSONUtils.getString("num", jsonObject);
        mType = JSONUtils.getString("type", jsonObject);

        // Read only when present, so a reused instance keeps its old key until clear() runs.
        if (jsonObject.has("key")) {
            mKey = JSONUtils.getString("key", jsonObject);
        }
        // Runs after the type string is read; the int always follows the latest parse.
        mDirType = valueOfType(mType);
    }

    public int getDirType() {
        return mDirType;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public String getImg() {
        return mImg;
    }

    public String getNum() {
        return mNum;
    }

    public String getType() {
        return mType;
    }

    @Override
    public boolean isEmpty() {
        // Empty while no name has been set, including after clear().
        return mName == null;
    }

    @Override
    public void clear() {
        mName = null;
        mImg = null;
        mNum = null;
        mType = null;
        mKey = null;
        // Uses -1, the same value valueOfType() gives for an unknown type, rather than 0, which is
        // a valid type.
        mDirType = -1;
    }

    /**
     * Maps exactly "0", "1" and "2" to the matching ints. Anything else, including null or "3",
     * gives -1.
     */
    private int valueOfType(String type) {
        if ("0".equals(type)) {
            return 0;
        } else if ("1".equals(type)) {
            return 1;
        } else if ("2".equals(type)) {
            return 2;
        } else {
            return -1;
        }
    }
}
