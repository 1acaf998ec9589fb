/*
 * Shares a web page link to WeChat, either to a friend chat or to the timeline, as picked by the
 * constructor from the share type. share gets the WeChat API from the host app, checks that WeChat
 * is installed and the network is up, downloads the share icon, shrinks it into a thumbnail and
 * then sends the request. The result comes back later through onShareResp, which maps WeChat's
 * error code onto the base class's success, cancel or error callbacks. A success also triggers a
 * task check built from the share extra.
 */
package com.m4399.gamecenter.plugin.main.manager.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.BitmapUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.support.utils.ImageUtils;
import com.m4399.support.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

/**
 * 分享到微信
 */

public class WeChatShare extends ShareBehavior {

    /**
     * Scene selector read when the request is sent: 0 sends to a friend chat and 2 to the
     * timeline. Any other value leaves the request's scene as the request object starts with it.
     */
    private int shareWebChatKind;

    /**
     * 创建一个微信的分享
     *
     * @param type 分享类型
     */
    protected WeChatShare(ShareType type) {
        super(type);
        // 0: 微信好友，2: 朋友圈
        if (type == ShareType.WEIXIN) {
            setShareWebChatKind(0);
        } else {
            setShareWebChatKind(2);
        }
    }

    /**
     * 设置分享类型:朋友圈还是微信
     */
    public void setShareWebChatKind(int nType) {
        shareWebChatKind = nType;
    }

    @Override
    public void share(Context context) {
        // The API object is obtained through the host application with an app id argument. A null
        // result makes share return silently, with no callback of any kind.
        final IWXAPI api = (IWXAPI) BaseApplication.getApplication().excHostFunc(
                "getWeChatApi", new Object[]{"YOUR_WECHAT_APP_ID"});
        if (api == null) {
            return;
        }

        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(context, R.string.share_weixin_no_installed);
            return;
        }

        // Strips HTML markup so WeChat gets plain text. The field itself is overwritten, so a
        // second share call works on text that is already converted.
        mShareMessage = Html.fromHtml(mShareMessage).toString();
        final WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = mJumpUrl;

        final WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = mShareTitle;
        message.description = mShareMessage;

        // Without a network only a toast is shown: nothing is sent and no error callback fires.
        if (!NetworkStatusManager.checkIsAvalible()) {
            String errorMsg = PluginApplication.getApplication().getResources()
                    .getString(R.string.video_check_your_network);
            ToastUtils.showToast(PluginApplication.getContext(), errorMsg);
        } else {
            ImageUtils.downloadOnly(context, new ImageUtils.ImageRequestListener() {

                //图片下载完成
                @Override
                public void onResourceReady(Object obj, boolean memoryCache, boolean isFirstResource) {
                    sendShareRequest((Bitmap) obj, memoryCache, isFirstResource);
                }

                @Override
                public void onBefore() {
                }

                //图片下载完成 -- 自己处理图片回调
                public void sendShareRequest(Bitmap bitmap, boolean memoryCache, boolean isFirstResource) {

                    // 缩略图压缩到 32k 以内
                    if (bitmap != null) {
                        // Limits the thumbnail to 32768 bytes (32 × 1024). When the download
                        // yields no bitmap, the message is still sent, just without a thumbnail.
                        Bitmap thumb = BitmapUtils.getFitBitmap(bitmap, 32768L);
                        message.thumbData = BitmapUtils.bitmap2Data(thumb);
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = message;
                    switch (shareWebChatKind) {
                        case 0:
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            break;
                        case 2:
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            break;
                        default:
                            break;
                    }
                    api.sendReq(req);
                }

                //图片下载失败
                @Override
                public void onException(Exception e) {
                    // A failed icon download ends the share with the error callback, and nothing
                    // is sent to WeChat.
                    onShareError();
                    e.printStackTrace();
                }
            }, mShareIcoUrl);
        }
    }

    @Override
    public void onShareSuccess() {
        super.onShareSuccess();
        //分享任务
        HashMap<String, String> customTaskParams = ShareExtraUtils.getTaskParams(mShareExtra);
        if (customTaskParams != null && customTaskParams.isEmpty() == false) {
            TaskManager.getInstance().checkTask("shareToExternal", customTaskParams);
        }
    }

    /**
     * ERR_AUTH_DENIED is matched only to keep it out of the default branch, so it triggers no
     * callback at all. Any other unknown code counts as an error.
     */
    public void onShareResp(Context context, int errCode) {
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                onShareSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                onShareCancel();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
            default:
                onShareError();
                break;
        }
    }

}
