/*
 * Asks the server whether a game comment or a reply under it still exists, sending cid, rid and a
 * fixed type of "game". The response body is not parsed, so callers learn the outcome only through
 * the listener passed to loadData. isEmpty returns false whatever came back.
 */
package com.m4399.gamecenter.plugin.main.comment;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class CommentExistProvider extends NetworkDataProvider {
    private String commendId;//游戏评论ID
    private String replyId;//回复ID

    public void setCommendID(String commendId) {
        this.commendId = commendId;
    }

    public void setReplyID(String replyId) {
        this.replyId = replyId;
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
        // Both ids are put even if their setter was never called, so an unset id goes in as a null
        // value.
        params.put("cid", commendId);
        params.put("rid", replyId);
        params.put("type", "game");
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
        super.loadData("/service/android/v1.0/comment-checkExist.html", 2, listener);
    }
}
