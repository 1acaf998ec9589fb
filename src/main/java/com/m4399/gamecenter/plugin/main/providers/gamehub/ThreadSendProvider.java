/*
 * Publishes a forum thread. Callers fill the target ids, subject, message, mentioned uids, images
 * and device name through setters, then call loadData, and buildRequestParams sends only the
 * non-empty ones. After a response, the server's tips string is available from getTips. No list
 * data is kept, so isEmpty always reports false and clearAllData has nothing to clear.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 帖子发布
 */
public class ThreadSendProvider extends NetworkDataProvider {
    private String quanId;
    private String forumId;
    private String kindId;
    private String subject;
    private String message;
    private String atPtUids;
    private String images;
    private String showImage;
    private String deviceName;
    /**
     * Written only in parseResponseData, so it stays null until the first response is parsed.
     */
    private String tips;

    public String getTips() {
        return tips;
    }


    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        tips = JSONUtils.getString("tips", responseData);
    }

    @Override
    protected void buildRequestParams(String startKey, ArrayMap params) {

        // Each field is sent only when it is non-null and non-empty, so an unset or blank value
        // leaves its key out. forumId goes out as forumsId and atPtUids as aimPtUids.
        if (!TextUtils.isEmpty(quanId)) {
            params.put("quanId", quanId);
        }
        if (!TextUtils.isEmpty(forumId)) {
            params.put("forumsId", forumId);
        }
        if (!TextUtils.isEmpty(kindId)) {
            params.put("kindId", kindId);
        }
        if (!TextUtils.isEmpty(subject)) {
            params.put("subject", subject);
        }
        if (!TextUtils.isEmpty(message)) {
            params.put("message", message);
        }
        if (!TextUtils.isEmpty(atPtUids)) {
            params.put("aimPtUids", atPtUids);
        }
        if (!TextUtils.isEmpty(showImage)) {
            params.put("showImage", showImage);
        }
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("deviceName", deviceName);
        }
        if (!TextUtils.isEmpty(images)) {
            params.put("images", images);
        }
        // Always sent. The value is a new random UUID joined to the current pt uid and is rebuilt
        // every time params are built, so two builds never share a value. If the uid is null,
        // concatenation appends the text null.
        params.put("requestUuid", UUID.randomUUID() + UserCenterManager.getPtUid());
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v2.1/thread-send.html", 2, listener);
    }

    public void setQuanId(String quanId) {
        this.quanId = quanId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAtPtUids(String atPtUids) {
        this.atPtUids = atPtUids;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
