/*
 * Sends one report built from the values set before loadData. buildRequestParams always puts the
 * content id, type, reason and images. It adds the feed, owner, post and forum ids only when their
 * setters gave a non-null value. Nothing in the response is parsed or kept, and isEmpty returns
 * false whatever came back.
 */
package com.m4399.gamecenter.plugin.main.provider.report;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 提交举报：被举报内容的 id 和种类、所选理由、截图，以及所属动态、留言主人、帖子和版块(有则发)
 */
public class ReportSubmitProvider extends NetworkDataProvider {

    private String id;
    private int contentType;
    private int reasonId;
    private String zoneId;
    private String leaveOwnerId;
    /**
     * postId and forumsId are Integer rather than int so that null can mean "not set" and leave
     * the parameter out. With an int, the default 0 would always be sent.
     */
    private Integer postId;
    private Integer forumsId;
    private String images;

    public void setId(String id) {
        this.id = id;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setLeaveOwnerId(String leaveOwnerId) {
        this.leaveOwnerId = leaveOwnerId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public void setForumsId(Integer forumsId) {
        this.forumsId = forumsId;
    }

    public void setImages(String images) {
        this.images = images;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("id", id);
        params.put("type", contentType);
        params.put("reason", reasonId);
        // images is put whether or not setImages was called, so it may be null here.
        params.put("images", images);
        // Each optional field is checked only for null. An empty string set through a setter is
        // still sent under its key.
        if (zoneId != null) {
            params.put("feed_id", zoneId);
        }
        if (leaveOwnerId != null) {
            params.put("owner_uid", leaveOwnerId);
        }
        if (postId != null) {
            params.put("post_id", postId);
        }
        if (forumsId != null) {
            params.put("forums_id", forumsId);
        }
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    @Override
    public boolean isEmpty() {
        // Returns false in every case, since there is no parsed data whose absence could be
        // reported.
        return false;
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/feed/v3.0/report-submit.html", 2, listener);
    }
}
