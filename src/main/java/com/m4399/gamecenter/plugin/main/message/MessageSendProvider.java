/*
 * Sends one private message and reads the server's id, dateline, image url, emoji url, echoed
 * content and optional share object from the reply. Before loadData the caller sets the target uid
 * and act, and then either shareExt or the content type and content (plus playTime for voice).
 * buildRequestParams chooses between the two sets. isEmpty stays true until a reply with a
 * non-zero id arrives. The request goes through HttpRequestManager instead of the base class.
 */
package com.m4399.gamecenter.plugin.main.message;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.m4399.framework.net.HttpResponseListener;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.provider.HttpRequestManager;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 发送私信Provider
 */
public class MessageSendProvider extends NetworkDataProvider {

    private String ptUid;
    private String content;
    private int responseId;
    private String emojiUrl;
    private long responseTime;// 消息的时间戳
    private String act;// 动作
    private String shareExt;//分享数据
    /**
     * Sent as "type" when no content type is set.
     */
    private int contentType = 1;
    private int playTime;
    private String fullImageUrl;
    /**
     * Content text returned by the server for the sent message.
     */
    private String responseText;
    private JSONObject shareJsonObj;

    public String getResponseText() {
        return responseText;
    }

    public void setContentType(int type) {
        contentType = type;
    }

    public void setUid(String uid) {
        ptUid = uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setShareExt(String shareExt) {
        this.shareExt = shareExt;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public JSONObject getShareJsonObj() {
        return shareJsonObj;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    /**
     * 解析数据信息
     */
    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        responseId = JSONUtils.getInt("id", jsonObject);
        responseTime = JSONUtils.getLong("dateline", jsonObject);
        fullImageUrl = JSONUtils.getString("url", jsonObject);
        emojiUrl = JSONUtils.getString("imgUrl", jsonObject);
        responseText = JSONUtils.getString("content", jsonObject);
        // The share object is read only when the key is present. clearAllData does not reset it,
        // so a reply without "share" leaves the previous value in place.
        if (jsonObject.has("share"))
            shareJsonObj = JSONUtils.getJSONObject("share", jsonObject);
    }

    /**
     * 添加请求参数
     *
     */
    protected void buildRequestParams(String key, ArrayMap params) {
        params.put("ptUid", ptUid);
        // A fresh random UUID followed by the current user's ptUid, so each request carries a
        // distinct id.
        params.put("requestUuid", UUID.randomUUID() + UserCenterManager.getPtUid());
        params.put("act", act);
        // A set shareExt is sent as "extra", and type, content and playTime are then left out
        // entirely.
        if (!TextUtils.isEmpty(shareExt)) {
            params.put("extra", shareExt);
        } else {
            params.put("type", contentType);
            params.put("content", content);
            // playTime is added only for content type 4.
            if (contentType == 4) {
                params.put("playTime", playTime);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Success is judged only by the server returning a non-zero id.
        return responseId == 0;
    }

    @Override
    protected void clearAllData() {
        // Only the id, time and emoji url are reset; the other parsed fields are overwritten by
        // the next parse.
        responseId = 0;
        responseTime = 0;
        emojiUrl = null;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        super.loadData("user/msg/box/android/v3.1/pm-add.html", 2, loadPageListener);
    }

    public int getResponseId() {
        return responseId;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public String getEmojiUrl() {
        return emojiUrl;
    }

    @Override
    protected RequestHandle doRequest(String url, RequestParams requestParams, int apiType, HttpResponseListener requestDispatcher) {
        // Routes the same url, params, API type and dispatcher through HttpRequestManager instead
        // of the base class.
        return HttpRequestManager.getInstance().request(url, requestParams, apiType, requestDispatcher);
    }

}
