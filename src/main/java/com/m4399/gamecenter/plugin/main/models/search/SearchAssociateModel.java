/*
 * Extends the game model with a suggestion type: parse runs the base parse first, then maps the
 * optional type code to an enum constant, leaving DEFAULT when the key is absent.
 */
package com.m4399.gamecenter.plugin.main.models.search;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import org.json.JSONObject;

/**
 * 搜索联想的数据模型类
 *
 */
public class SearchAssociateModel extends GameModel {
    private SearchAssociateType mType = SearchAssociateType.DEFAULT;

    public SearchAssociateType getType() {
        return mType;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.has("type")) {
            mType = SearchAssociateType.codeOf(JSONUtils.getInt("type", jsonObject));
        }
    }
}
