/*
 * Shares to QQ. An empty message shows an error toast and stops. Otherwise the target URL, title,
 * image, tag-stripped summary and site name are put into params. Without QQ installed, the params
 * go to a web share route and no result callback follows. With QQ installed and an Activity
 * context, the behavior registers itself on RxBus so the hosting activity's onActivityResult
 * events reach the Tencent SDK, then calls shareToQQ. The success, error and cancel callbacks run
 * the base result handling and unregister from RxBus again.
 */
package com.m4399.gamecenter.plugin.main.manager.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.m4399.framework.ActivityResult;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.OpenLoginManager;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.support.utils.ToastUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

/**
 * qq分享
 */

public class QQShareBehavior extends ShareBehavior {

    /**
     * Created lazily and kept, because ShareManager caches one QQShareBehavior per type, so later
     * shares reuse it.
     */
    private QQShare qqShare;

    protected QQShareBehavior(ShareType shareType) {
        super(shareType);
    }

    @Override
    public void share(Context context) {
        if (TextUtils.isEmpty(mShareMessage)) {// 空检查
            ToastUtils.showToast(context, context.getString(R.string.share_error_tip_empty_content));
        } else {
            // Html.fromHtml turns markup into spans and toString keeps only the text, so
            // "<b>Hi</b> there" becomes "Hi there" in the summary.
            Spanned spanned = Html.fromHtml(mShareMessage);
            Bundle params = new Bundle();
            params.putString("targetUrl", mJumpUrl);
            params.putString("title", mShareTitle);
            params.putString("imageUrl", mShareIcoUrl);
            params.putString("summary", spanned.toString());
            params.putString("appName","");
            params.putString("site", context.getString(R.string.app_name));
            // The web route gets the same params but no listener, so onShare* is not called on
            // this path.
            if (!PluginUtils.isQQInstalled(context)) {
                RouteManager.getInstance().openWebQQShare(context, params);
            } else if (context instanceof Activity) {
                // The guard stops a second registration when share is called again before an
                // earlier result has arrived.
                if (!RxBus.get().isRegistered(this)) {
                    RxBus.get().register(this);
                }
                Activity activity = (Activity) context;
                // Returns the same QQShare instance on every call after the first.
                final QQShare qqShare = getQQShare(activity);
                qqShare.shareToQQ(activity, params, new IUiListener() {
                    @Override
                    public void onComplete(Object obj) {
                        onShareSuccess();
                    }

                    @Override
                    public void onError(UiError e) {
                        onShareError();
                    }

                    @Override
                    public void onCancel() {
                        onShareCancel();
                    }
                });
            }
        }
    }

    private QQShare getQQShare(Context context) {
        if (qqShare == null) {
            // The QQShare is built with the QQ token taken at first use, and that instance is kept
            // afterwards.
            Tencent tencent = OpenLoginManager.getInstance().getTencent(context);
            qqShare = new QQShare(context, tencent.getQQToken());
        }
        return qqShare;
    }

    @Override
    public void onShareSuccess() {
        super.onShareSuccess();
        // super.onShareSuccess has already run clear(), but clear() leaves mShareExtra alone. The
        // extra is still readable here, so a non-empty map triggers both "share_game2external" in
        // the base and "shareToExternal" here.
        HashMap<String, String> param = ShareExtraUtils.getTaskParams(mShareExtra);
        if (param != null && !param.isEmpty()) {
            //任务触发机制，分享到QQ
            TaskManager.getInstance().checkTask("shareToExternal", param);
        }
        // Each of the three outcome methods unregisters, so only the share in progress keeps this
        // object subscribed.
        unregisterFromRxBus();
    }

    @Override
    public void onShareCancel() {
        super.onShareCancel();
        unregisterFromRxBus();
    }

    @Override
    public void onShareError() {
        super.onShareError();
        unregisterFromRxBus();
    }

    /**
     * 分享结束后需要解除RxBus订阅事件
     */
    private void unregisterFromRxBus() {
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Subscribe(tags = {@Tag("onActivityResult")})
    public void onActivityResult(ActivityResult event) {
        // Only events for this request code are forwarded to the Tencent SDK, and only when the
        // result is not RESULT_CANCELED. Cancelled results are dropped here, and a null listener
        // is passed.
        if (event != null && event.requestCode == 10103 && event.resultCode != Activity.RESULT_CANCELED) {
            Tencent.onActivityResultData(event.requestCode, event.resultCode, event.data, null);
        }
    }
}
