/*
 * Holds one condition for expanding a family's member capacity: its description text and a
 * completion value, both read from the top level of the given JSON object. It counts as empty when
 * there is no text.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 家族扩容条件model
 */
public class FamilyExpansionConditionModel extends ServerModel{
    /**
     * Kept as the raw int from "complete"; no mapping to a boolean is done in this class.
     */
    private int complete;
    /**
     * 是否已完成扩容条件
     */
    public int getComplete(){return complete;}
    private String content;
    /**
     * 扩容条件
     */
    public String getContent(){
        return content;
    }

    public FamilyExpansionConditionModel() {
    }

    @Override
    public void parse(JSONObject data) {
        content = JSONUtils.getString("content",data);
        complete = JSONUtils.getInt("complete",data);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(content);
    }

    @Override
    public void clear() {
        complete = 0;
        content = null;
    }
}
