/*
 * Represents one related item shown with a played game: a title, an image, a jump type from
 * GameRelateOpenType and an ext model of jump parameters. parse reads the flat fields, maps the
 * numeric 'type' to an enum value and fills the ext model from the nested 'ext' object.
 */
package com.m4399.gamecenter.plugin.main.models.battlereport;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class BattleReportRelativeInfo extends ServerModel {
    protected String mTitle;
    private GameRelateOpenType mType;
    private String mImageUrl;
    /**
     * Created once and reused; parse and clear both work on this same instance.
     */
    private BattleReportExtModel mExt = new BattleReportExtModel();

    public GameRelateOpenType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public BattleReportExtModel getExt() {
        return mExt;
    }

    @Override
    public void parse(JSONObject jsonData) {
        mTitle = JSONUtils.getString("title", jsonData);
        mImageUrl = JSONUtils.getString("litpic", jsonData);
        // 赋值对应的枚举
        GameRelateOpenType type= GameRelateOpenType.valueOf(JSONUtils.getInt("type", jsonData));
        // valueOf never returns null and maps unknown codes to GameRelateOpenTypeGift. Every
        // result matches one branch below, so mType ends up equal to type; an unknown code such as
        // 3 therefore opens as a gift.
        if (type == GameRelateOpenType.GameRelateOpenTypeActivity) {
            mType = GameRelateOpenType.GameRelateOpenTypeActivity;
        } else if (type == GameRelateOpenType.GameRelateOpenTypeForumActivity) {
            mType = GameRelateOpenType.GameRelateOpenTypeForumActivity;
        } else if (type == GameRelateOpenType.GameRelateOpenTypeGift) {
            mType = GameRelateOpenType.GameRelateOpenTypeGift;
        } else if (type == GameRelateOpenType.GameRelateOpenTypeNews) {
            mType = GameRelateOpenType.GameRelateOpenTypeNews;
        } else if (type == GameRelateOpenType.GameRelateOpenTypeStrategy) {
            mType = GameRelateOpenType.GameRelateOpenTypeStrategy;
        } else if(type == GameRelateOpenType.GameRelateOpenTypeForumTopic){
            mType = GameRelateOpenType.GameRelateOpenTypeForumTopic;
        }
        JSONObject extObject = JSONUtils.getJSONObject("ext", jsonData);
        mExt.parse(extObject);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        mType = null;
        mTitle = null;
        mImageUrl = null;
        mExt.clear();
    }
}
