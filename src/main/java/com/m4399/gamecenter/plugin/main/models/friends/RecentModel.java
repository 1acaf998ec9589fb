/*
 * Serializable record of a user id, a type code and a timestamp, all fixed by the constructor and
 * exposed only through getters.
 */
package com.m4399.gamecenter.plugin.main.models.friends;

import java.io.Serializable;

public class RecentModel implements Serializable {

    private String mUid;
    private long mTime;
    private int mType;


    public RecentModel(String uid, int type, long time) {
        this.mUid = uid;
        this.mTime = time;
        this.mType = type;
    }

    public String getUid() {
        return mUid;
    }


    public int getType() {
        return mType;
    }

    public long getTime() {
        return mTime;
    }

}
