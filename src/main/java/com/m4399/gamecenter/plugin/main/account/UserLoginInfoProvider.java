/*
 * Fetches account details after login and writes them into UserCenterManager's static setters
 * instead of keeping them in the provider. Parsing reads hobby tags, clan id and role, headgear
 * id, theme id and expiry, real name, id card and the nick watermark settings, then writes them
 * all out. The request adds "model" only when the configured device name differs from the one
 * UserCenterManager holds. isEmpty returns false and isCacheFailureRequest returns true.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.HobbyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户登录后的信息
 *
 */

public class UserLoginInfoProvider extends NetworkDataProvider implements IPageDataProvider {

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

        // Without a "tag" key the list stays empty and is still passed to setUserTag, which
        // replaces any earlier tags.
        List<HobbyModel> hobbyModels = new ArrayList<>();
        JSONArray hobbyArray;
        if(jsonObject.has("tag")){
            hobbyArray = JSONUtils.getJSONArray("tag", jsonObject);
            for (int i = 0; i < hobbyArray.length(); i++) {
                HobbyModel hobbyModel = new HobbyModel();
                hobbyModel.parse(JSONUtils.getJSONObject(i, hobbyArray));
                hobbyModels.add(hobbyModel);
            }
        }

        JSONObject myClanObject = JSONUtils.getJSONObject("myClan", jsonObject);
        final int familyId = JSONUtils.getInt("id", myClanObject);
        final int familyAdminLevel = JSONUtils.getInt("role_id", myClanObject);
        final int headGearId = JSONUtils.getInt("hat_id", jsonObject);

        final JSONObject themeObject = JSONUtils.getJSONObject("theme", jsonObject);
        // themeId falls back to -1 when "id" is missing; the other ints use JSONUtils.getInt's own
        // default.
        final int themeId = JSONUtils.getInt("id", themeObject, -1);
        final int expirationTime = JSONUtils.getInt("expired_time", themeObject);
        final String realName = JSONUtils.getString("realname", jsonObject);
        final String idCard = JSONUtils.getString("idcard", jsonObject);
        // Lowercased the same way UserInfoModifyProvider lowercases the watermark before sending
        // it.
        final String waterMark = JSONUtils.getString("water_mark", jsonObject).toLowerCase();
        // Only the value 1 means open; any other value means closed.
        final boolean isWaterMarkOpen = JSONUtils.getInt("water_mark_open",jsonObject)==1;

        UserCenterManager.setHeadGearId(headGearId);
        UserCenterManager.setFamilyId(familyId);
        UserCenterManager.setFamilyAdminLevel(familyAdminLevel);
        UserCenterManager.setUserTag(hobbyModels);
        UserCenterManager.setThemeId(themeId);
        UserCenterManager.setThemeExpirationTime(expirationTime);
        UserCenterManager.setRealName(realName);
        UserCenterManager.setIdCard(idCard);
        UserCenterManager.setNickWaterMarkColor(waterMark);
        UserCenterManager.setOpenNickWaterMark(isWaterMarkOpen);

    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {
        String nowDevice = (String) Config.getValue(SysConfigKey.DEVICE_NAME);
        // getDeviceModel() is dereferenced with equals, so it must not return null here.
        if (!UserCenterManager.getDeviceModel().equals(nowDevice)) {
            params.put("model", nowDevice);
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected boolean isCacheFailureRequest() {
        return true;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/android/v3.0/user-loginInfo.html", 1, l);
    }
}
