/*
 * Base class for every share channel. Callers set the content fields through the setters and then
 * call share(), which each subclass implements for its channel. The three on* methods are the
 * shared outcome path: each shows a toast, posts a JSON result on RxBus under
 * "tag.share.completed" and then clears the content fields. Subclasses override them and call
 * super first.
 */
package com.m4399.gamecenter.plugin.main.manager.share;

import android.content.Context;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.support.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享行为抽象类：本类中实现了分享后的一些共同操作，通知分享结果
 * share(Context)为抽象函数：由子类实现具体逻辑的分享功能
 */

public abstract class ShareBehavior {

    protected String mShareTitle;
    protected String mJumpUrl;
    protected String mShareIcoUrl;
    protected String mShareMessage;

    /**
     * Fixed for the object's lifetime. It supplies the "type" key in the result and turns off the
     * error toast for ZONE.
     */
    private ShareType shareType;// 分享类型
    /**
     * clear() does not reset this field, so it survives between shares until setShareExtra is
     * called again; ShareManager.share sets it on every call.
     */
    protected String mShareExtra;// 分享时，携带的统计字段

    protected ShareBehavior(ShareType type) {
        shareType = type;
    }

    /**
     * 分享跳转链接
     * @param url 分享链接
     */
    public void setJumpUrl(String url) {
        this.mJumpUrl = url;
    }

    /**
     * 设置分享的图标地址
     *
     * @param shareIcoUrl 图标地址
     */
    public void setShareIcoUrl(String shareIcoUrl) {
        this.mShareIcoUrl = shareIcoUrl;
    }


    public void setShareTitle(String shareTitle) {
        this.mShareTitle = shareTitle;
    }

    /**
     * 设置分享的主体内容
     *
     * @param message
     */
    public void setShareMessage(String message) {
        this.mShareMessage = message;
    }


    /**
     * 跳转到分享界面进行分享
     *
     * @param activity 调用的Activity
     */
    public abstract void share(Context activity);

    /**
     * 通知分享成功
     */
    public void onShareSuccess() {
        ToastUtils.showToast(PluginApplication.getContext(), R.string.share_success);
        // Posted as 1. For example, a QQ share with extra "a" posts
        // {"type":"qq","extra":"a","shareResult":1}.
        postResult(1);
        // 任务触发机制
        HashMap<String, String> param = ShareExtraUtils.getTaskParams(mShareExtra);
        if (param != null && !param.isEmpty()) {
            // Only runs when the extra parses into a non-empty parameter map.
            TaskManager.getInstance().checkTask("share_game2external", param);
        }

        // clear() runs last, after the result and task check, because these only read the type and
        // the extra.
        clear();
    }

    /**
     * 通知分享取消
     */
    public void onShareCancel() {
        ToastUtils.showToast(PluginApplication.getContext(), R.string.share_cancel);
        postResult(0);
        clear();
    }

    /**
     * 通知分享出错
     */
    public void onShareError() {
        // 个人动态分享不提示失败
        if (shareType != ShareType.ZONE) {
            ToastUtils.showToast(PluginApplication.getContext(), R.string.share_failed);
        }
        postResult(-1);
        clear();
    }

    public void setShareExtra(String shareExtra) {
        this.mShareExtra = shareExtra;
    }

    // 包装数据
    private JSONObject buildResult(int shareResult) {
        // Always returns an object. On a JSONException, the keys added so far are kept. With
        // org.json, putting a null extra leaves the "extra" key out.
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", shareType.getShareKey());
            obj.put("extra", mShareExtra);
            obj.put("shareResult", shareResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 清空对象数值，对象复用时，上次数据依然存在 清空后，必须重新设置
     */
    protected void clear() {
        // The fields are reset to empty strings, not null, so a reused behavior shows no old
        // content if a setter is skipped.
        mShareTitle = "";
        mJumpUrl = "";
        mShareIcoUrl = "";
        mShareMessage = "";
    }

    /**
     * 发送通知，告知分享结果
     *
     * @param resultCode 0：取消分享 1：分享成功 -1：分享失败
     */
    private void postResult(final int resultCode) {
        JSONObject json = buildResult(resultCode);
        if (json != null) {
            RxBus.get().post("tag.share.completed", json.toString());
        }
    }
}
