/*
 * Router callback that deletes personal-space photos whose ids arrive as one string in the meta
 * map. It hands the ids to a provider that is reused across runs and starts the request. Results
 * go out on RxBus, with the deleted ids on success or an empty payload plus a toast on failure.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.account.PhotoDeleteProvider;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 *  删除个人空间相册
 *
 */
public class PhotoDeleteCallback extends Router.RouterCallback {

    private PhotoDeleteProvider photoIdsProvider;

    private ILoadPageEventListener deleteListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            // Reads the ids back from the provider, so subscribers get the same string that run
            // passed to setIds.
            RxBus.get().post("tag.user.photo.delete.success", photoIdsProvider.getIds());
        }

        @Override
        public void onFailure(Throwable error, int msgCode, String msg, int dialogShow, JSONObject content) {
            RxBus.get().post("tag.user.photo.delete.fail", "");
            ToastUtils.showToast(PluginApplication.getContext(), msg);
        }
    };

    public PhotoDeleteCallback() {
        photoIdsProvider = new PhotoDeleteProvider();
    }

    @Override
    public void run(Map<String, Object> metaMap) {
        // Ids come as a single String. How they are separated is left to the provider.
        String photoIds = (String) metaMap.get("intent.extra.user.delete.photo.ids");
        photoIdsProvider.setIds(photoIds);
        photoIdsProvider.loadData(deleteListener);
    }
}
