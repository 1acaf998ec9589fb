package com.m4399.framework.providers;

import com.m4399.framework.net.ILoadPageEventListener;

/**
 * Stands in for the host's framework: a provider a list page loads page by page.
 */
public interface IPageDataProvider {
    void loadData(ILoadPageEventListener listener);

    void reloadData(ILoadPageEventListener listener);

    boolean haveMore();

    boolean isDataLoaded();

    boolean isDataLoading();

    boolean isEmpty();
}
