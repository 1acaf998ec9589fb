/*
 * Holds a game id and an optional key as protected fields, which subclasses such as
 * GameVideoListDataProvider read when they build their request parameters; callers set both before
 * loading.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

public abstract class BaseGameVideoDataProvider extends NetworkDataProvider implements IPageDataProvider {
    protected String mGid;
    protected String mKey;

    public void setGid(String gid) {
        this.mGid = gid;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getKey() {
        return mKey;
    }
}
