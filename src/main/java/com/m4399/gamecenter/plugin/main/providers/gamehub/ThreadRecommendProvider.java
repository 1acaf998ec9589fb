/*
 * Sends a recommend request for one post to thread-recommend, identified by the post, hub and tag
 * ids given through the setters. The response is ignored. isEmpty only reports whether a post id
 * is set.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 帖子推荐
 */
public class ThreadRecommendProvider extends NetworkDataProvider {

    /**
     * All three ids default to 0 and are sent as 0 when their setters are not called.
     */
    private int quanId;
    private int postId;
    private int forumsId;

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {

    }

    @Override
    protected void buildRequestParams(String startKey, ArrayMap params) {
        // postId is sent as tid and forumsId as tagId.
        params.put("tid", postId);
        params.put("quanId", quanId);
        params.put("tagId", forumsId);
    }

    @Override
    public boolean isEmpty() {
        // A postId of 0 counts as empty. clearAllData resets it to that.
        return postId == 0;
    }

    @Override
    protected void clearAllData() {
        // Every id is zeroed, so a reused provider needs its setters called again before the next
        // loadData.
        postId = 0;
        quanId = 0;
        forumsId = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v2.3/thread-recommend.html", 1, listener);
    }

    /**
     * 圈子ID
     *
     * @param quanId
     */
    public void setQuanId(int quanId) {
        this.quanId = quanId;
    }

    /**
     * 帖子ID
     *
     * @param postId
     */
    public void setPostId(int postId) {
        this.postId = postId;
    }

    /**
     * 标签ID
     *
     * @param forumsId
     */
    public void setForumsId(int forumsId) {
        this.forumsId = forumsId;
    }

}
