/*
 * Sends a family chat message and keeps the server's reply. Callers set content, type, act and
 * extra before loadData. buildRequestParams always sends clanId and extra, and adds content, type
 * and, for type 4, playTime only when act is "public". parseResponseData stores the id, dateline,
 * file url, emoji url, echoed content and optional share object; isEmpty treats a zero id as no
 * result. doRequest sends through HttpRequestManager.
 */
package com.m4399.gamecenter.plugin.main.family;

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

import org.json.JSONObject;

/**
 * 发送消息的数据提供器
 */
public class FamilyChatSendProvider extends NetworkDataProvider {
    private String content;
    private int playTime;

    private int tid;
    private String gamePackage;
    private int quanId;
    private int threadId;
    private int forumsId;

    /**
     * Null until setAct is called. A null act fails the "public" check, so only clanId and extra
     * are sent.
     */
    private String act;
    private String extra;
    /**
     * 1 unless setContentType is called, so the type parameter is never empty.
     */
    private int contentType = 1;
    private int responseId;
    private long responseTime;
    private String fullFileUrl;

    private JSONObject shareJsonObj;
    private String emojiUrl;

    private String responseText;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public void setQuanId(int quanId) {
        this.quanId = quanId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setForumsId(int forumsId) {
        this.forumsId = forumsId;
    }

    public void setAct(String act) {
        // Null or empty becomes "public". Example: setAct("") results in the full parameter set.
        this.act = TextUtils.isEmpty(act) ? "public" : act;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getResponseId() {
        return responseId;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public String getFullFileUrl() {
        return fullFileUrl;
    }

    public String getEmojiUrl() {
        return emojiUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public JSONObject getShareJsonObj() {
        return shareJsonObj;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        responseId = JSONUtils.getInt("id", responseData);
        responseTime = JSONUtils.getLong("dateline", responseData);
        fullFileUrl = JSONUtils.getString("url", responseData);
        emojiUrl = JSONUtils.getString("imgUrl", responseData);
        responseText = JSONUtils.getString("content", responseData);
        // Without a "share" key the previous object stays in place.
        if (responseData.has("share")) {
            shareJsonObj = JSONUtils.getJSONObject("share", responseData);
        }
    }

    @Override
    protected void buildRequestParams(String apiPath, ArrayMap<String, Object> requestParams) {
        requestParams.put("clanId", UserCenterManager.getFamilyId());
        if (!"public".equals(act)) {
            requestParams.put("extra", extra);
            return;
        }
        requestParams.put("extra", extra);
        requestParams.put("content", content);
        requestParams.put("type", contentType);
        // playTime is only sent when contentType is 4; with any other type it is left out.
        if (contentType == 4) {
            requestParams.put("playTime", playTime);
        }
    }

    @Override
    public boolean isEmpty() {
        return responseId == 0;
    }

    @Override
    protected void clearAllData() {
        responseId = 0;
        responseTime = 0;
        emojiUrl = null;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("user/clan/box/android/v1.3/message-send.html", 2, loadPageEventListener);
    }

    @Override
    protected RequestHandle doRequest(String url, RequestParams params, int method, HttpResponseListener httpResponseListener) {
        return HttpRequestManager.getInstance().request(url, params, method, httpResponseListener);
    }
}
