/*
 * Publishes a new feed post. Callers fill the post fields through the setters and then call
 * loadData, which picks the add-check or plain add endpoint from the check flag.
 * buildRequestParams turns the fields into request parameters, and doRequest sends them through
 * HttpRequestManager. The response body is not parsed and no list is kept, so isEmpty always
 * answers false and clearAllData does nothing.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.m4399.framework.net.HttpResponseListener;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.provider.HttpRequestManager;

import org.json.JSONObject;

public class ZoneFeedPublishProvider extends NetworkDataProvider {
    private String content;
    private String aim;
    private String image;
    private String extra;
    private boolean check;
    private String attr;
    private int imageCount;
    private String topicName;

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicName() {
        return this.topicName;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {

    }

    @Override
    protected void buildRequestParams(String method, ArrayMap param) {
        // content is always sent. Every other field is sent only when non-empty, so a null or
        // empty image, aim, extra, topic name or attr leaves its key out.
        param.put("content", content);
        if(!TextUtils.isEmpty(image))
        param.put("images", image);
        if(!TextUtils.isEmpty(aim))
        param.put("aimPtUids", aim);
        if(!TextUtils.isEmpty(extra))
        param.put("extra", extra);
        if(!TextUtils.isEmpty(topicName)){
            param.put("topicName", topicName);
        }
        if(!TextUtils.isEmpty(attr)){
            param.put("attr",attr);
        }
        // image_num goes out only for a checked post with a non-zero image count: check true with
        // 3 images adds image_num 3, while check false never sends it.
        if(check && imageCount != 0){
            param.put("image_num",imageCount);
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
    protected RequestHandle doRequest(String method, RequestParams params,
            int type, HttpResponseListener listener) {
        // Sends every request of this provider through HttpRequestManager's request, passing the
        // same arguments.
        return HttpRequestManager.getInstance().request(method, params, type, listener);
    }

    @Override
    public void loadData(final ILoadPageEventListener listener) {
        String nextUrl;
        if(check){
            nextUrl = "feed/box/android/v3.2/add-check.html";
        }else{
            nextUrl = "feed/box/android/v3.2/add.html";
        }
        super.loadData(nextUrl, 2, listener);
    }
}
