/*
 * Parses the cost of renaming a family and the user's my_hebi value from JSON. isEmpty and clear
 * look only at the cost, so a cost of 0 counts as empty whatever the balance, and clear leaves the
 * balance unchanged.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class FamilyRenameCostModel extends ServerModel {

    private int cost;
    private int my_hebi;

    public int getCost() {
        return cost;
    }

    public int getMyHebi() {
        return my_hebi;
    }

    /**
     * Lets the balance be updated locally without parsing again.
     */
    public void setMyHebi(int my_hebi) {
        this.my_hebi = my_hebi;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        cost = JSONUtils.getInt("cost", jsonObject);
        my_hebi = JSONUtils.getInt("my_hebi", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return cost == 0;
    }

    @Override
    public void clear() {
        cost = 0;
    }
}
