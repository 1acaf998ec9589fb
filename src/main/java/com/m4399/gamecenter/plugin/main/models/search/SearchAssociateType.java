/*
 * Lists the kinds of suggestion results, each pairing a numeric code with a display label. codeOf
 * maps a server code back to its constant by scanning all values in order, and returns DEFAULT for
 * unknown codes.
 */
package com.m4399.gamecenter.plugin.main.models.search;

/**
 * 搜索联想返回的数据类型
 *
 */

public enum SearchAssociateType {
    DEFAULT(-1, ""),
    GAME(1, ""),
    CATEGORY(2, "分类"),
    TAG(3, "分类"),
    SPECIAL(4, "专辑"),
    NEWGAME(5, "分类"),
    CRACK(6, "分类"),
    NETGAME(7, "分类");

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    SearchAssociateType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public static SearchAssociateType codeOf(int code) {
        for (SearchAssociateType t : SearchAssociateType.values()) {
            if (t.getCode() == code) {
                return t;
            }
        }
        return DEFAULT;
    }
}
