/*
 * Extends a live entry with the server's follow flag and with a local subscribed flag that callers
 * set; parse and clear run the base steps first.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LivePreviewModel extends LiveModel {
    public static final int SUBSCRIBED = 1;
    private boolean mHasFollow;
    private boolean isLocalSubscribed = false;

    public boolean isLocalSubscribed() {
        return isLocalSubscribed;
    }

    public void setLocalSubscribed(boolean localSubscribed) {
        isLocalSubscribed = localSubscribed;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // has_follow equal to SUBSCRIBED (1) means followed; any other value, 0 included, means
        // not followed.
        mHasFollow = JSONUtils.getInt("has_follow", jsonObject) == SUBSCRIBED;
    }

    public boolean isFollow() {
        return mHasFollow;
    }

    @Override
    public void clear() {
        super.clear();
        mHasFollow = false;
    }
}
