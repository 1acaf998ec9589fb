/*
 * Connects a page to the share features of ShareManager. Native code sets the feature name and id.
 * openShare then asks the page to run its own window.openShare, or, if the page has none, calls
 * back into openDefaultShare. The page can fetch share data, which comes back through its
 * setShareData function. It can open the share dialog with its own data through onJsShare, or
 * share straight to a single target through onJsShareForType. A bus event under
 * "tag.share.completed" is relayed by RxBusHandler to the page's shareCompleted function until
 * onDestroy unregisters the handler.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.controllers.share.ShareItemClickListener;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ShareJSInterface extends BaseJsInterface {
    public static final String INJECTED_SHAREAPI = "shareAPI";

    /**
     * Empty by default, so openDefaultShare does nothing until setFeature is called with
     * "activity".
     */
    private String feature = "";
    private int featureId;

    /**
     * Created along with the instance, so the bus subscription starts at construction.
     */
    private RxBusHandler rxBusHandler = new RxBusHandler(this);

    public ShareJSInterface(WebViewLayout webView, Context context) {
        super(webView, context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        rxBusHandler.unregister();
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void openShare() {
        // The script reaches back through window.shareAPI, which depends on this object being
        // injected under the name INJECTED_SHAREAPI.
        mWebView.loadUrl("javascript: (function(){if(!(window.openShare && typeof window.openShare == 'function')){window.shareAPI.openDefaultShare();}else{window.openShare();}})()");
    }

    @JavascriptInterface
    public void openDefaultShare() {
        // Only the "activity" feature has a default share; for any other value the call does
        // nothing.
        if (feature.equals("activity")) {
            ShareManager.openShareWithFeature(mContext, feature, featureId);
        }
    }

    @JavascriptInterface
    public void getShareData() {
        ShareManager.getShareData(mContext, new ShareManager.ShareDataCallback() {
            @Override
            public void onLoadCompleted(ShareDataModel shareDataModel) {
                // With no model the empty string is passed, so the page's function is still
                // called, as setShareData().
                String shareData = "";
                if (shareDataModel != null) {
                    shareData = shareDataModel.getShareData().toString();
                }
                ShareJSInterface.this.invoke("setShareData", shareData);
            }
        }, feature, featureId);
    }

    @JavascriptInterface
    public void onJsShare(String shareData) {
        // Null or empty data returns before any parsing or dialog.
        if (TextUtils.isEmpty(shareData)) {
            return;
        }
        JSONObject jo = JSONUtils.parseJSONObjectFromString(shareData);
        final ShareDataModel shareDataModel = new ShareDataModel();
        shareDataModel.parse(jo);
        // The kinds named in the page data go through ShareManager with the current feature to
        // produce the targets shown in the dialog.
        List<ShareType> shareItemKinds =
                ShareManager.buildShareItemKind(feature, shareDataModel.getShareItemKinds());
        ShareManager.openShareDialog(mContext, shareItemKinds, new ShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareType item) {
                // The EDACTOR item is not shared here; the parsed model is posted on the bus under
                // "tag.share.edactor" for a subscriber to handle.
                if (item == ShareType.EDACTOR) {
                    RxBus.get().post("tag.share.edactor", shareDataModel);

                } else {
                    ShareManager.share(mContext, shareDataModel, item);
                }
            }
        }, feature);
    }

    @JavascriptInterface
    public void onJsShareForType(String shareData) {
        // Parsing and sharing are moved onto the main thread before they run.
        Observable.just(shareData).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String shareData) {
                if (TextUtils.isEmpty(shareData)) {
                    return;
                }
                JSONObject jo = JSONUtils.parseJSONObjectFromString(shareData);
                ShareDataModel shareModel = new ShareDataModel();
                shareModel.pareToType(jo);

                List<ShareType> shareTypeList = shareModel.getShareItemKinds();
                // Only data that names exactly one target is shared; zero or several targets do
                // nothing.
                if (shareTypeList != null && shareTypeList.size() == 1) {
                    ShareType type = shareTypeList.get(0);
                    ShareManager.share(mContext, shareModel, type);
                }
            }
        });
    }

    public void shareCompleted(String params) {
        // For example, params {"code":1} runs javascript:shareCompleted({"code":1}) in the page.
        invoke("shareCompleted", params);
    }

    public static class RxBusHandler {
        private ShareJSInterface jsInterface;

        public RxBusHandler(ShareJSInterface jsInterface) {
            this.jsInterface = jsInterface;
            RxBus.get().register(this);
        }

        public void unregister() {
            if (RxBus.get().isRegistered(this)) {
                RxBus.get().unregister(this);
            }
        }

        @Keep
        @Subscribe(tags = @Tag("tag.share.completed"))
        public void onShareComplete(String params) {
            jsInterface.shareCompleted(params);
        }
    }
}
