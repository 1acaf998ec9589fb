/*
 * Extends the external app model with a short review text and a longer description. Through
 * IAppKind it reports its kind as the app code from AppKind. clear resets the base fields before
 * blanking both texts.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.AppKind;
import com.m4399.gamecenter.plugin.main.models.IAppKind;

import org.json.JSONObject;

public class ThirdPartyAppDetailModel extends ExternalAppBaseModel implements IAppKind {

    private String mDesc;
    private String mMoreDesc;

    public String getDesc() {
        return mDesc;
    }

    public String getMoreDesc() {
        return mMoreDesc;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mDesc = JSONUtils.getString("review", jsonObject);
        mMoreDesc = JSONUtils.getString("description", jsonObject);
    }

    @Override
    public void clear() {
        super.clear();
        mDesc = "";
        mMoreDesc = "";
    }

    @Override
    public int getKindId() {
        // The kind is the same for every instance, whatever data was parsed.
        return AppKind.APP.getCode();
    }
}
