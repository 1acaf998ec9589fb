package com.m4399.framework.providers;

import com.m4399.framework.net.ILoadPageEventListener;

/**
 * Stands in for the host's framework: the load state shared by the network and database
 * providers. A reload clears the old data when its first page arrives.
 */
public abstract class BaseDataProvider {
    protected boolean dataLoaded;
    protected boolean dataLoading;
    protected boolean dataReloading;
    protected boolean haveMore = true;

    public abstract void loadData(ILoadPageEventListener listener);

    public abstract boolean isEmpty();

    protected abstract void clearAllData();

    public void reloadData(ILoadPageEventListener listener) {
        notifyBeginReloading();
        loadData(listener);
    }

    protected void notifyBeginReloading() {
        dataReloading = true;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded() {
        dataLoaded = true;
    }

    public boolean isDataLoading() {
        return dataLoading;
    }

    public boolean haveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }
}
