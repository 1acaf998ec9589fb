/*
 * Holds one entry of the message home list, filled by parse from a JSON object's id, title, icon
 * and space fields. The unread count is not touched by parse or clear and changes only through its
 * setter.
 */
package com.m4399.gamecenter.plugin.main.models.message;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 消息主页列表
 *
 */

public class MessageNotifyListModel extends ServerModel {
    private int mTypeId;
    private String mIconRes;
    private String mTitle;
    private boolean mShowSpace;
    /** 聊天消息显示未读数量*/
    protected int mMessageUnreadNum;

    /**
     * Callers supply the chat unread count here, since parse reads no count.
     */
    public void setMessageUnreadNum(int messageUnreadNum) {
        this.mMessageUnreadNum = messageUnreadNum;
    }

    public int getMessageUnreadNum() {
        return mMessageUnreadNum;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIconRes() {
        return mIconRes;
    }

    public boolean isShowSpace() {
        return mShowSpace;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTypeId = JSONUtils.getInt("id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mIconRes = JSONUtils.getString("icon", jsonObject);
        mShowSpace = JSONUtils.getBoolean("space", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // A type id of 0, which clear also restores, marks the entry as empty.
        return mTypeId == 0;
    }

    @Override
    public void clear() {
        mTypeId = 0;
        mTitle = null;
        mIconRes = null;
        mShowSpace = false;
    }
}
