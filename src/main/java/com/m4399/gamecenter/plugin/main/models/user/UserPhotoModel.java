package com.m4399.gamecenter.plugin.main.models.user;

import java.io.Serializable;

/**
 * 用户相册中的一张照片
 */
public class UserPhotoModel implements Serializable {

    private int mId;
    private String mUrl;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
