/*
 * Refreshes the locally stored family id of the current user from the server. run starts the
 * provider with this controller as listener. Only onSuccess acts, copying the loaded id into
 * UserCenterManager; the before and failure callbacks do nothing. A failed request therefore
 * leaves the old id in place and posts no event.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.family.MyFamilyProvider;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用于同步圈子id
 */

public class FamilyIdSyncController extends Router.RouterCallback implements ILoadPageEventListener {

    private MyFamilyProvider familyModel = new MyFamilyProvider();

    public FamilyIdSyncController() {

    }

    public void run(Map<String, Object> params) {

        familyModel.loadData(this);

    }

    @Override
    public void onBefore() {

    }

    @Override
    public void onSuccess() {
        UserCenterManager.setFamilyId(familyModel.getFamilyId());
    }

    @Override
    public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {

    }
}
