/*
 * Lists the topic template styles, each tied to the number the server uses, and maps a number back
 * to its style.
 */
package com.m4399.gamecenter.plugin.main.models.special;

/**
 * 专题模板样式类型
 * 
 */

public enum SpecialTemplateType {

    NORMAL(1), CATEGORY(2), CUSTOM(3);

    private int mTypeId;

    SpecialTemplateType(int typeId) {
        mTypeId = typeId;
    }

    /**
     * Searches the values in order; a number that matches none, such as 0 or 4, returns NORMAL
     * instead of null.
     */
    public static SpecialTemplateType valueOf(int typeId) {
        SpecialTemplateType[] templateTypeArray = values();
        for (SpecialTemplateType templateTypeTemp : templateTypeArray) {
            if (templateTypeTemp.mTypeId == typeId) {
                return templateTypeTemp;
            }
        }
        return SpecialTemplateType.NORMAL;
    }
}
