/*
 * Uploads a background image file and records the two addresses the server returns. setBgFile must
 * be called before loadData. The file and its fixed upload flags are added only when the file
 * exists. parseResponseData keeps "url" as the display address and "uri" as the address for later
 * server calls.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import java.io.File;

import org.json.JSONObject;

public class UploadImageProvider extends NetworkDataProvider {

    private String backgroundUrl;
    private String forServerUrl;
    private File bgFile;

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("user/box/android/v1.0/upload-image.html", 2, loadPageEventListener);
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Each key is copied only if present, so a missing key leaves the previous value in place.
        if (jsonObject.has("url")){
            backgroundUrl = JSONUtils.getString("url", jsonObject);
        }
        if (jsonObject.has("uri")){
            forServerUrl = JSONUtils.getString("uri", jsonObject);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // When the file is missing on disk the request carries no image parameters at all.
        if (bgFile.exists()) {
            params.put("image", bgFile);
            params.put("dump", 2);
            params.put("from", "modify_bg");
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clearAllData() {
        backgroundUrl = "";
        forServerUrl = "";
        // The file is dropped along with the results, so setBgFile must be called again before the
        // next upload.
        bgFile = null;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getForServerUrl() {
        return forServerUrl;
    }

    public void setBgFile(File bgFile) {
        this.bgFile = bgFile;
    }
}
