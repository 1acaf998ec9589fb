/*
 * Groups the apps of one category with a title, an app count and a category id, all set by the
 * caller through setters rather than parsed from JSON. The group counts as empty while its type id
 * is 0.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.BaseModel;

import java.util.List;

/**
 * 游戏宝典的应用与专题
 */
public class NecessaryAppItemModel extends BaseModel {
    private String mTitle;      //应用类型
    private List<NecessaryAppModel> mList; //应用列表
    private int mCount;         //应用下的游戏个数
    private int mTypeId;//游戏必备类型ID


    /**
     * @param list 设置应用列表
     */
    public void setNecessaryAppList(List<NecessaryAppModel> list) {
        // The list is stored as passed, so later changes made by the caller show through
        // getNecessaryAppItemList.
        mList = list;
    }

    /**
     * 获取应用列表
     *
     * @return List<NecessaryAppModel>
     */
    public List<NecessaryAppModel> getNecessaryAppItemList() {
        return mList;
    }

    /**
     * 获取类型标题
     *
     * @return title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置类型标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * 获取游戏个数
     *
     * @return count
     */
    public int getCount() {
        return mCount;
    }

    /**
     * 设置游戏个数
     *
     * @param count
     */
    public void setCount(int count) {
        this.mCount = count;
    }

    public void setTypeId(int typeId){
        this.mTypeId = typeId;
    }
    /**
     * 获取游戏必备类型ID
     * @return
     */
    public int getTypeId(){
        return mTypeId;
    }

    public boolean isEmpty() {
        return mTypeId == 0;
    }

    /**
     * Resets the title, count and type id, which makes isEmpty true; the list set through
     * setNecessaryAppList is left as it was.
     */
    public void clear() {
        mTitle = null;
        mCount = 0;
        mTypeId = 0;
    }
}
