package com.m4399.gamecenter.plugin.main.util;

import android.view.View;

import java.util.HashMap;

/**
 * Keeps the index and view of a list item.
 * 列表项数据帮助管理类
 */
class ListItemData {

    private int index;
    private View view;
    private boolean mostVisibleChanged;


    /**
     * Get index of the list item in the adapter
     * 获得当前Item索引位置
     * @return index of the list item
     */
    public int getIndex() {
        return index;
    }


    /**
     * Returns {@code View} which associates with the list item.
     * 获得当前Item的view
     * @return view of the list item
     */
    public View getView() {
        return view;
    }


    /**
     * Set index and {@code View} of the list item.
     * 设置当前view的索引和view
     * @param index index of the list item
     * @param view view of the list item
     */
    public ListItemData setIndexAndView(int index, View view) {
        // mostVisibleChanged is left untouched. The instance is returned for chaining.
        this.index = index;
        this.view = view;

        return this;
    }


    /**
     * Return true if index >= 0 && view != null. Make sure call this method before use
     * {@link #index} or {@link #view}
     * 验证位置和view
     * @return true or false
     */
    public boolean isValid() {
        // A negative index counts as invalid just like a missing view.
        return this.index >= 0 && this.view != null;
    }


    /**
     * Get visibility percentage of the item.
     * View可见百分比
     * @param visibilityCallbackList callbacks keyed by list item index
     * @return visibility percentage
     */
    public int getVisibilityPercent(HashMap<Integer, ? extends VisibilityCallback> visibilityCallbackList) {
        // Callbacks are looked up by the adapter index. A missing callback gives 0 percent.
        return visibilityCallbackList.get(getIndex()) != null ? visibilityCallbackList.get(getIndex())
                .getVisibilityPercents(getView()) : 0;
    }


    /**
     * Set whether the most visible list item is changed.
     * 设置最可见项是否改变
     * @param value if the most visible list item is changed
     */
    public void setMostVisibleChanged(boolean value) {
        // Set independently of setIndexAndView and not reset when the item changes.
        this.mostVisibleChanged = value;
    }


    /**
     * Get whether the most visible list item is changed.
     * @return true if the most visible list item is changed
     */
    public boolean isMostVisibleChanged() {
        return mostVisibleChanged;
    }

    @Override public String toString() {
        return "ListItemData{"
                + "mIndexInAdapter="
                + index
                + ", mView="
                + view
                + ", mIsMostVisibleItemChanged="
                + mostVisibleChanged
                + '}';
    }
}
