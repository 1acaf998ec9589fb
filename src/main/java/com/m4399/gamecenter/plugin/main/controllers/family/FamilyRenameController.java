/*
 * Starts a family rename request when routed to and reports its progress over RxBus. run copies
 * the new name and the family id from the route data into a FamilyRenameProvider, then loads it
 * with this controller as the listener. The provider then calls onBefore, onSuccess or onFailure,
 * and each posts a matching rename tag; the success event carries the name that was sent.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.family.FamilyRenameProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：修改家族名字
 *
 */
public class FamilyRenameController extends Router.RouterCallback implements ILoadPageEventListener  {

    /**
     * Kept from run so that onSuccess can post the name that was requested.
     */
    private String familyName;
    private FamilyRenameProvider renameProvider;

    public FamilyRenameController() {
        renameProvider = new FamilyRenameProvider();
    }

    @Override
    public void run(Map<String, Object> data) {
        familyName = (String) data.get("intent.extra.family.name");
        renameProvider.setNewName(familyName);

        // The cast unboxes an Integer, so a missing id key throws before any request is sent.
        int clanID = (int) data.get("intent.extra.family.id");
        renameProvider.setClanID(clanID);

        renameProvider.loadData(this);
    }

    @Override
    public void onBefore() {
        RxBus.get().post("tag.family.rename.before", "");
    }

    @Override
    public void onSuccess() {
        RxBus.get().post("tag.family.rename.success", familyName);
    }

    @Override
    public void onFailure(Throwable error, int statusCode, String content, int code, JSONObject extra) {
        // A failure shows a tip built from the error and status right away, before the failure tag
        // is posted.
        ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, statusCode, content));
        RxBus.get().post("tag.family.rename.failure", "");
    }
}
