package com.m4399.gamecenter.plugin.main.models.user;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 用户等级列表中的一级：等级、所需经验和说明，均按文本显示
 */
public class UserGradeModel extends ServerModel {

    private String mLevel;
    private String mExp;
    private String mDescription;

    @Override
    public void parse(JSONObject json) {
        mLevel = JSONUtils.getString("level", json);
        mExp = JSONUtils.getString("exp", json);
        mDescription = JSONUtils.getString("desc", json);
    }

    public String getLevel() {
        return mLevel;
    }

    public String getExp() {
        return mExp;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public void setExp(String exp) {
        mExp = exp;
    }

    public void setPrivilegeDesc(String privilegeDesc) {
        mDescription = privilegeDesc;
    }

    @Override
    public boolean isEmpty() {
        return mLevel == null;
    }

    @Override
    public void clear() {
        mLevel = null;
        mExp = null;
        mDescription = null;
    }
}
