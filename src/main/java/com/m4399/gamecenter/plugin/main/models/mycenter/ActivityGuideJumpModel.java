/*
 * Holds the jump target of a guide image, an id and a URL that parse reads from a JSON object.
 * isEmpty treats a null or empty URL as no target, whatever the id, and clear resets both fields.
 */
package com.m4399.gamecenter.plugin.main.models.mycenter;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 引导图片 - 跳转的内容
 */
public class ActivityGuideJumpModel extends ServerModel {
    private int mJumpId;
    private String mJumpUrl;

    public void parse(JSONObject jsonObject) {
        mJumpId = JSONUtils.getInt("id", jsonObject);
        mJumpUrl = JSONUtils.getString("url", jsonObject);
    }

    public int getJumpId() {
        return mJumpId;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mJumpUrl);
    }

    @Override
    public void clear() {
        mJumpId = 0;
        mJumpUrl = null;
    }
}
