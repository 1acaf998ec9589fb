/*
 * Requests a link URL for a given link type, such as password change, QQ or Sina Weibo, and stores
 * the returned "url" for getUrl. The endpoint depends on UserCenterManager: when
 * isAuthLoginFromActivity is true it asks for the account-binding link, otherwise for the login
 * link. The provider counts as empty until a url has been parsed, and clearAllData sets it back to
 * null.
 */
package com.m4399.gamecenter.plugin.main.link;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

/**
 * 获取账号绑定或登录的链接地址
 */
public class LinkUrlProvider extends NetworkDataProvider {

    /**密码修改类型*/
    public static final String PASSWORD_MODIFY = "passwordModify";
    /**QQ类型*/
    public static final String QQ = "qq";
    /**新浪微博类型*/
    public static final String SINA_WEIBO = "weibo";

    public String getUrl() {
        return url;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    private String linkType;
    private String url;

    /**接口类型*/
    @Override
    protected int getApiType() {
        return 4;
    }

    /**解析结果数据，存入url中*/
    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        url = JSONUtils.getString("url", jsonObject);
    }

    /**构建请求参数*/
    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        // Sends linkType as the "type" parameter; it holds null if setLinkType was not called.
        params.put("type", linkType);
    }

    @Override
    public boolean isEmpty() {
        return url == null;
    }

    @Override
    protected void clearAllData() {
        url = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String URL = UserCenterManager.getInstance().isAuthLoginFromActivity() ? "user/box/android/v1.0/bindAccount-link.html" : "user/box/android/v1.0/log-link.html";
        super.loadData(URL, 1, listener);
    }
}
