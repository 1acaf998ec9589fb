/*
 * Loads the help entry for one exchange channel. setExchangeChannel picks which of nine fixed help
 * paths loadData requests, and parseResponseData stores the returned title, content and
 * webview_show flag for the three getters. The channel must be set before loadData, because the
 * path is chosen only inside that call. Until a response with data has been parsed, the getters
 * return null or false.
 */
package com.m4399.gamecenter.plugin.main.exchange;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 获取兑换相关帮助信息
 */
public class ExchangeHelpProvider extends NetworkDataProvider{

    /**
     * Channel selector read by loadData; the default of -1 matches no case of the switch below.
     */
    private int exchangeChannel = -1;
    private String title;
    private String content;
    private boolean webviewShow;

    public String getTitle(){
        return title;
    }

    public String getContext(){
        return content;
    }

    public boolean isShowByWebView(){
        return webviewShow;
    }

    public void setExchangeChannel(int channel){
        this.exchangeChannel = channel;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String loadUrl = "";

        // Maps channels 0 to 8 to a help key; for example 3 selects the Qb key. Any other value
        // matches no case, and loadUrl keeps its initial value, which is still passed on to the
        // request.
        switch (exchangeChannel){
            case 0:
                //礼包
                loadUrl = "service/android/v3.0/help-key-androidHebiExchangeGift-json-1.html";
                break;
            case 1:
                //有币
                loadUrl = "service/android/v3.0/help-key-androidHebiExchangeYobi-json-1.html";
                break;
            case 2:
                //充值
                loadUrl = "service/android/v3.0/help-key-androidHebiExchangeCharge-json-1.html";
                break;
            case 3:
                //Q币
                loadUrl = "service/android/v3.0/help-key-androidHebiExchangeQb-json-1.html";
                break;
            case 4:
                //实物商品
                loadUrl = "service/android/v3.0/help-key-androidHebiExchangeEntity-json-1.html";
                break;
            case 5:
                //支付宝
                loadUrl = "service/android/v3.0/help-key-androidHebiExchangeAliPay-json-1.html";
                break;
            case 6:
                //米币
                loadUrl = "service/android/v3.0/help-key-androidHebiExchangeMibi-json-1.html";
                break;
            case 7:
                //奥比
                loadUrl = "service/android/v3.0/help-key-androidHebiExchangeAobi-json-1.html";
                break;
            case 8:
                //家族改名
                loadUrl = "service/android/v3.0/help-key-androidClanRename-json-1.html";
                break;
        }
        super.loadData(loadUrl, 1, listener);
    }


    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        // Fields are written only when a body arrives, so a null response keeps the previous
        // title, content and flag.
        if(responseData != null){
            title = JSONUtils.getString("title", responseData);
            content = JSONUtils.getString("content", responseData);
            webviewShow = JSONUtils.getBoolean("webview_show", responseData);
        }
    }

    @Override
    protected void buildRequestParams(String loadUrl, ArrayMap<String, Object> requestParams) {

    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public boolean isEmpty() {
        // Reports data as present whatever was parsed, so callers never see an empty state from
        // this provider.
        return false;
    }
}
