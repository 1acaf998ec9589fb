/*
 * Holds one family search suggestion, an id and a name read from "id" and "name". An id of 0 marks
 * it empty, which is also the value clear resets it to, together with a null name.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 搜索族联想
 */
public class FamilySearchAssociateModel extends ServerModel {

    private int mFamilyId;

    private String mFamilyName;

    @Override
    public void parse(JSONObject jsonObject) {
        mFamilyId = JSONUtils.getInt("id", jsonObject);
        mFamilyName = JSONUtils.getString("name", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mFamilyId == 0;
    }

    @Override
    public void clear() {
        mFamilyId = 0;
        mFamilyName = null;
    }

    public String getFamilyName() {
        return mFamilyName;
    }
}
