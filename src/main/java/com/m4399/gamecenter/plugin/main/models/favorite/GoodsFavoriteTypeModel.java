/*
 * Describes one goods category with a display label and a count, parsed from a JSON object with
 * type and value keys. The setters let callers build such an entry by hand without JSON.
 */
package com.m4399.gamecenter.plugin.main.models.favorite;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class GoodsFavoriteTypeModel extends ServerModel {
    private String mName;
    private int mCount;
    private int mType;

    public String getName() {
        return mName;
    }

    public int getCount() {
        return mCount;
    }

    public int getType() {
        return mType;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setCount(int count) {
        mCount = count;
    }


    @Override
    public void parse(JSONObject jsonObject) {
        // The type code picks the label: the five GoodsSubType codes each get a fixed Chinese
        // name, and any other value falls back to 全部.
        mType = JSONUtils.getInt("type", jsonObject);
        switch (mType) {
            case GoodsSubType.GOODS:
                mName = "虚拟币";
                break;
            case GoodsSubType.VIRTUAL_CURRENCY:
                mName = "物品";
                break;
            case GoodsSubType.DRESS_UP:
                mName = "装扮";
                break;
            case GoodsSubType.THEME:
                mName = "主题";
                break;
            case GoodsSubType.EMOJI:
                mName = "表情";
                break;
            default:
                mName = "全部";
                break;
        }
        mCount = JSONUtils.getInt("value", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Always false, even for a count of 0 or a type outside GoodsSubType.
        return false;
    }

    @Override
    public void clear() {
        // Resets name and count only; mType keeps its last value.
        mName = null;
        mCount = 0;
    }
}
