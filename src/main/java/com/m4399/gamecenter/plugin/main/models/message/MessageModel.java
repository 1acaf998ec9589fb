/*
 * Base for parsed server messages holding id, type and a read state.
 */
package com.m4399.gamecenter.plugin.main.models.message;

import com.m4399.framework.models.ServerModel;

public abstract class MessageModel extends ServerModel {
    protected String mMessageId;
    protected String mMessageType;
    protected boolean mIsRead = true;
    protected int mMessageUnreadNum;

    public String getMessageId() {
        return mMessageId;
    }

    public String getMessageType() {
        return mMessageType;
    }

    public boolean isRead() {
        // A set flag with 3 unread items still reports unread.
        return mMessageUnreadNum == 0 && mIsRead;
    }

    public void setIsRead(boolean isRead) {
        // Marking read zeroes the count so isRead can become true; marking unread keeps the count.
        if (isRead) {
            mMessageUnreadNum = 0;
        }
        mIsRead = isRead;
    }

    public int getMessageUnreadNum() {
        return mMessageUnreadNum;
    }
}
