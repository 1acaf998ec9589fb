/*
 * Gives task list providers a cache-reading switch. While the switch is on, isEmpty reports true
 * whatever data is held, and responses for which isCache() is true are not parsed. Otherwise
 * subclasses fill their data through parseNetworkData and judge emptiness through isDataEmpty.
 */
package com.m4399.gamecenter.plugin.main.makehebi.task;

import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public abstract class MakeHebiBaseProvider extends NetworkDataProvider {
    protected boolean mIsReadCache = false;

    public void setIsReadCache(boolean isReadCache) {
        this.mIsReadCache = isReadCache;
    }

    @Override
    public boolean isEmpty() {
        if(mIsReadCache) return true;
        return isDataEmpty();
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        if (!mIsReadCache || !isCache()) {
            parseNetworkData(responseData);
        }
    }

    protected abstract void parseNetworkData(JSONObject responseData);

    protected abstract boolean isDataEmpty();
}
