/*
 * Game gift that also carries a gift type and a short description, read from "type" and "lit_desc"
 * after the game and base fields. The nested enum turns the numeric type into one of three kinds
 * and falls back to the first kind for unknown codes. Two instances are equal when both are this
 * class and have the same gift id.
 */
package com.m4399.gamecenter.plugin.main.models.gift;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 带类型和简介的礼包
 */
public class GiftGatherInfoModel extends GiftGameModel {
    public enum GiftType {
        Noraml(1, "普通"), Privilege(2, "特权"), Exclusive(3, "独家");

        private int code;
        private String name;

        GiftType(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Searches the three kinds in order: a code of 2 gives Privilege, while 0 or 9 gives
         * Noraml. This overloads the enum's generated valueOf(String).
         */
        public static GiftType valueOf(int code) {
            for (GiftType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return Noraml;
        }
    }

    private GiftType mType;
    private String mDesc;

    public GiftType getGiftType() {
        return mType;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mType = GiftType.valueOf(JSONUtils.getInt("type", jsonObject));
        mDesc = JSONUtils.getString("lit_desc", jsonObject);
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * Resets only the type, to Noraml, and the description; inherited fields are kept.
     */
    @Override
    public void clear() {
        mType = GiftType.Noraml;
        mDesc = null;
    }

    /**
     * Matches any GiftGatherInfoModel with the same id, whatever its other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && (o instanceof GiftGatherInfoModel) &&
                ((GiftGatherInfoModel) o).getId() == getId();
    }
}
