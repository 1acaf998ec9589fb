/*
 * A DistinctArrayList of download models that also keeps a second distinct list holding only the
 * entries whose visibility is 1. Adds and removes keep both lists in step, and VisibleCount and
 * getVisibleItems read the second list.
 */
package com.m4399.download;

import com.m4399.framework.utils.DistinctArrayList;

/**
 * 分类处理下载任务显示隐藏逻辑
 *
 */
public class VisibleArrayList<T extends DownloadModel> extends DistinctArrayList<DownloadModel> {

    private static final long serialVersionUID = 1L;

    private DistinctArrayList<DownloadModel> visibleList;

    public VisibleArrayList() {
        super();
        visibleList = new DistinctArrayList<DownloadModel>();
    }

    @Override
    public DownloadModel remove(int location) {
        DownloadModel target = super.remove(location);
        // A removed entry leaves the visible list only if its visibility is still 1 at the time of
        // removal.
        if (target != null && target.getVisibility() == 1) {
            visibleList.remove(target);
        }
        return target;
    }

    @Override
    public boolean remove(Object o) {
        // Removing by object drops it from the visible list whatever its visibility, and does
        // nothing there if it is absent.
        visibleList.remove(o);
        return super.remove(o);
    }

    @Override
    public boolean add(DownloadModel e) {
        // Visibility is read once, at insertion. A model whose visibility changes later is not
        // moved between the lists.
        if (e.getVisibility() == 1) {
            visibleList.add(e);
        }
        return super.add(e);
    }

    @Override
    public boolean contains(Object o) {
        return super.contains(o);
    }

    public int VisibleCount() {
        return visibleList.size();
    }

    public DistinctArrayList<? extends DownloadModel> getVisibleItems() {
        return visibleList;
    }

}
