/*
 * Uploads a new avatar image and keeps the icon address the server sends back. The caller sets the
 * file with setHeadFile before loadData. buildRequestParams attaches it under "image" only when it
 * exists on disk, and parseResponseData stores the returned "sface" value for getUserIconUrl.
 * clearAllData resets both fields.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传用户头像
 *
 */
public class AvatarUploadProvider extends NetworkDataProvider {
    /**
     * Stays the empty string until a response carries "sface"; a response without that key keeps
     * the earlier value.
     */
    private String userIconUrl = "";
    private File headFile;

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("user/box/android/v1.0/info-modifyAvatar.html", 2, l);
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        if (jsonObject.has("sface")) {
            userIconUrl = JSONUtils.getString("sface", jsonObject);
        }
    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {
        //头像文件上传
        if (headFile != null && headFile.exists()) {
            // A missing or deleted file sends the request with no image part at all.
            params.put("image", headFile);
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clearAllData() {
        userIconUrl = "";
        headFile = null;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }


    public void setHeadFile(File headFile) {
        this.headFile = headFile;
    }

}
