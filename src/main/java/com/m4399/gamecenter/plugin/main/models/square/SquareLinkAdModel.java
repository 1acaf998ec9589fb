/*
 * Holds a linked advert from JSON: an image address and a target url. It counts as empty only when
 * both are null, so an advert with just one of the two is kept.
 */
package com.m4399.gamecenter.plugin.main.models.square;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class SquareLinkAdModel extends ServerModel {
    private String mImg;
    private String mUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        mImg = JSONUtils.getString("img", jsonObject);
        mUrl = JSONUtils.getString("url", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mImg == null && mUrl == null;
    }

    @Override
    public void clear() {
        mImg = null;
        mUrl = null;
    }

    public String getImg() {
        return mImg;
    }

    public String getUrl() {
        return mUrl;
    }
}
