package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stands in for the WeChat SDK's maker of API handles (no registry serves that SDK). No WeChat
 * client is reached: WeChat counts as installed when the device's package manager knows
 * com.tencent.mm, and there the user cancels each request, which the handler hears on the main
 * thread as ERR_USER_CANCEL.
 */
public class WXAPIFactory {

    /**
     * Hears WeChat's answer to a request, as the host's WeChat answer screen does.
     */
    public interface ResponseHandler {
        void onResp(BaseReq req, int errCode);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, final ResponseHandler handler) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(final BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResp(req, BaseResp.ErrCode.ERR_USER_CANCEL);
                    }
                });
                return true;
            }
        };
    }
}
