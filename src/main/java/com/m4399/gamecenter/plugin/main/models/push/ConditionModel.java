/*
 * Holds the conditions attached to a push message, read from its "condition" JSON object: version
 * limits, a network value, and a game package and signature. clear resets the strings to empty and
 * the numbers to zero, and isEmpty never reports the model as empty.
 */
package com.m4399.gamecenter.plugin.main.models.push;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户通过通知栏的触发条件
 */
public class ConditionModel extends ServerModel implements Serializable {

    /**
     * Fixed so that instances serialized by one build can be read by another, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -4012198648107026211L;

    /**
     * 版本号小于
     */
    private int mVersionBelow;

    /**
     * 版本号大于
     */
    private int mVersionAbove;

    /**
     * 网络状态
     */
    private int mNetWork;
    /**
     * 游戏package
     */
    private String mGamePackage;

    /**
     * 游戏签名
     */
    private String mGameSign;

    public String getmGameSign() {
        return mGameSign;
    }

    public int getVersionBelow() {
        return mVersionBelow;
    }

    public int getVersionAbove() {
        return mVersionAbove;
    }

    public String getGamePackage() {
        return mGamePackage;
    }

    public int getNetWork() {
        return mNetWork;
    }

    public void parse(JSONObject data) {
        mGamePackage = JSONUtils.getString("gamePackag", data);
        mGameSign = JSONUtils.getString("gameSign", data);
        mVersionBelow = JSONUtils.getInt("versionBelow", data);
        mVersionAbove = JSONUtils.getInt("versionAbove", data);
        mNetWork = JSONUtils.getInt("network", data);
    }

    /**
     * Always false, so callers never treat a condition as missing, even after clear.
     */
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        mGamePackage = "";
        mGameSign = "";
        mVersionBelow = 0;
        mVersionAbove = 0;
        mNetWork = 0;
    }
}
