/*
 * Shares to QQ Zone through Tencent.shareToQzone. The Bundle carries the request type, title, raw
 * message as summary, target URL and a one-item image list. Without QQ installed, only a toast is
 * shown. With an Activity context, the behavior registers on RxBus so activity results reach the
 * SDK, then starts the share. Its callbacks map onto the base result handling and unregister
 * again. Success also checks the "shareToExternal" task when the statistics extra yields
 * parameters.
 */
package com.m4399.gamecenter.plugin.main.manager.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.m4399.framework.ActivityResult;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.OpenLoginManager;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.support.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class QZoneShareBehavior extends ShareBehavior {

    protected QZoneShareBehavior(ShareType shareType) {
        super(shareType);
    }

    @Override
    public void share(final Context context) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", mShareTitle);
        // Unlike the QQ channel, the message is passed as is, with no HTML stripping and no empty
        // check.
        bundle.putString("summary", mShareMessage);
        bundle.putString("targetUrl", mJumpUrl);
        ArrayList<String> imageUrl = new ArrayList<String>();
        // The list always has exactly one entry, the icon URL, even when that URL is null or
        // empty.
        imageUrl.add(mShareIcoUrl);
        bundle.putStringArrayList("imageUrl", imageUrl);
        // There is no web fallback here, so nothing is shared and no result is posted.
        if (!PluginUtils.isQQInstalled(context)) {
            ToastUtils.showToast(context, R.string.activity_share_not_install_QQ);
        } else if (context instanceof Activity) {
            if (!RxBus.get().isRegistered(this)) {
                RxBus.get().register(this);
            }

            final Activity activity = (Activity) context;
            Tencent tencent = OpenLoginManager.getInstance().getTencent(context);
            // An exception from shareToQzone is only logged. The RxBus registration made above
            // then stays in place, and no share result is posted.
            try {
                tencent.shareToQzone(activity, bundle, new IUiListener() {
                    @Override
                    public void onComplete(Object obj) {
                        onShareSuccess();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        onShareError();
                    }

                    @Override
                    public void onCancel() {
                        onShareCancel();
                    }
                });
            } catch (Exception e) {
                Timber.e(e.toString());
            }
        }
    }

    @Override
    public void onShareSuccess() {
        super.onShareSuccess();
        // As in the QQ channel, the base class has already checked "share_game2external" before
        // this extra task check.
        HashMap<String, String> param = ShareExtraUtils.getTaskParams(mShareExtra);
        if (param != null && !param.isEmpty()) {
            //任务触发机制，分享到QQ空间
            TaskManager.getInstance().checkTask("shareToExternal", param);
        }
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

    private void unregisterFromRxBus() {
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Subscribe(tags = {@Tag("onActivityResult")})
    public void onActivityResult(ActivityResult event) {
        // Same forwarding rule as the QQ channel, for this channel's request code: cancelled
        // results are not passed on.
        if (event != null && event.requestCode == 10104 && event.resultCode != Activity.RESULT_CANCELED) {
            Tencent.onActivityResultData(event.requestCode, event.resultCode, event.data, null);
        }
    }
}
