/*
 * Bridges a page to the recharge plugin. openRecharge loads the plugin through
 * RechargePluginHelper and passes the page's parameters to its "openRecharge" method. A completion
 * posted on the bus under "tag.recharge.completed" comes back through RxBusHandler to
 * rechargeComplete, which runs script in the page. The handler registers when the instance is
 * created and stays registered until onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.helper.RechargePluginHelper;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginLoadListener;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

public class RechargeJSInterface extends BaseJsInterface {
    public static final String INJECTED_RECHARGEAPI = "rechargeAPI";
    private final RxBusHandler rxBusHandler = new RxBusHandler(this);
    /**
     * Static, so all instances share it: once any instance has loaded the plugin, every later
     * onDestroy calls destroyRecharge.
     */
    private static boolean pluginLoaded = false;

    public RechargeJSInterface(WebViewLayout webView, Context context) {
        super(webView, context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        rxBusHandler.unregister();
        // The plugin is torn down only if a load has succeeded at least once.
        if (pluginLoaded) RechargePluginHelper.destroyRecharge();
    }

    @JavascriptInterface
    public void openRecharge(final String params) {
        // Without a context or non-empty parameters the plugin is not loaded at all.
        if (mContext != null && !TextUtils.isEmpty(params)) {
            RechargePluginHelper.loadPlugin(mContext, new PluginLoadListener() {
                @Override
                public void onSuccess() {
                    RechargePluginHelper.invokeRechargeMethod("openRecharge", mContext, params);
                    // Set only after the plugin method has been called; a cancelled load leaves
                    // the flag unchanged.
                    pluginLoaded = true;
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    public void rechargeComplete(String params) {
        if (mWebView != null) {
            // 页面内有h5pay iframe时，直接回调失败则通过postMessage通知iframe
            String jsStr = "javascript:void function () {" +
                    "if(document.getElementById(\"4399h5pay\")!=undefined){" +
                    "var iframeWindow=document.getElementById(\"4399h5pay\").contentWindow;" +
                    "try{rechargeComplete(" + params + ")}catch(err){iframeWindow.postMessage(" + params + ",\"http://save.api.example\")}" +
                    "}else{" +
                    "try{rechargeComplete(" + params + ")}catch(err){console.log(\"error\")}" +
                    "}}()";
            // params is written into the script source, so it has to be a valid JavaScript literal
            // such as a JSON object; when no element with that id exists and the call fails, the
            // error is only logged to the console.
            mWebView.loadUrl(jsStr);
        }
    }

    public static class RxBusHandler {
        private RechargeJSInterface jsInterface;

        public RxBusHandler(RechargeJSInterface jsInterface) {
            this.jsInterface = jsInterface;
            // Because the outer class creates this handler in a field initializer, the
            // subscription exists before the outer constructor body runs.
            RxBus.get().register(this);
        }

        public void unregister() {
            if (RxBus.get().isRegistered(this)) {
                RxBus.get().unregister(this);
            }
        }

        @Keep
        @Subscribe(tags = @Tag("tag.recharge.completed"))
        public void onRechargeComplete(String params) {
            jsInterface.rechargeComplete(params);
        }


    }
}
