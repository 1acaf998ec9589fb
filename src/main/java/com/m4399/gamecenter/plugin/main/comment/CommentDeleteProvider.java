/*
 * Sends a delete request for one or more comments, choosing the endpoint and extra parameter from
 * deleteType. With "user" it calls the guest-book delete path and adds owner_uid; with "feed" it
 * calls the feed comment delete path and adds feed_id. The setters must be called before loadData,
 * because buildRequestParams and loadData both read these fields. The response body is ignored,
 * and isEmpty returns false whatever the response held.
 */
package com.m4399.gamecenter.plugin.main.comment;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class CommentDeleteProvider extends NetworkDataProvider {
    private String commentIds;//要删除的评论ID
    private String deleteType;//user：留言板 feed：动态
    private String feedId;//删除动态类型为feed的时候需要传入该值
    private String ownerId;//留言板拥有者的ID，类型为user时传入

    public void setTid(String commentIds) {
        this.commentIds = commentIds;
    }

    public void setZoneId(String feed_id) {
        this.feedId = feed_id;
    }

    public void setOwnerId(String owner_id) {
        this.ownerId = owner_id;
    }

    public void setType(String type) {
        this.deleteType = type;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        //当前不用处理data
    }

    @Override
    protected void buildRequestParams(String cacheKey, ArrayMap params) {
        // The ids are always sent; at most one extra key follows, and which one depends on
        // deleteType.
        params.put("ids", commentIds);
        if ("feed".equals(deleteType)) {
            params.put("feed_id", feedId);
        }
        if ("user".equals(deleteType)) {
            params.put("owner_uid", ownerId);
        }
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
        String request = "";
        // Any deleteType other than "user" or "feed", null included, leaves the path empty and
        // adds neither owner_uid nor feed_id.
        if ("user".equals(deleteType)) {
            request = "user/sns/box/android/v3.0/guestBook-del.html";
        } else if ("feed".equals(deleteType)) {
            request = "app/feed/v3.0/comment-delete.html";
        }
        super.loadData(request, 2, listener);
    }
}
