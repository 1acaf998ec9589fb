/*
 * Maps sex between numeric codes (1 boy, 2 girl, 0 none) and Chinese characters, with None as the
 * fallback for anything unmatched.
 */
package com.m4399.gamecenter.plugin.main.manager.user;

public enum Sex {
    Boy(1, "男"),
    Girl(2, "女"),
    None(0, "");

    private int sexCode = 0;
    private String sexChar = "";

    Sex(int sexCode, String sexChar) {
        this.sexCode = sexCode;
        this.sexChar = sexChar;
    }

    public int getSexCode() {
        return sexCode;
    }

    public String getSexChar() {
        return sexChar;
    }

    /**
     * 根据性别汉字来获取性别代表码
     *
     * @param sex 汉字
     * @return 性别码
     */
    public static int getSexCode(String sex) {
        // This method calls sex.equals, so a null argument throws a NullPointerException, while
        // valueBySexChar returns None for null. For example, "女" gives 2 and any other text gives
        // 0.
        return sex.equals(Boy.getSexChar()) ? Boy.getSexCode() : sex.equals(Girl.getSexChar()) ? Girl.getSexCode() : None.getSexCode();
    }

    /**
     * 根据性别代表码来获取性别汉字
     *
     * @param sexCode 性别码
     * @return 汉字
     */
    public static String getSexChar(int sexCode) {
        // Codes other than 1 and 2 map to None's empty string.
        return sexCode == Boy.getSexCode() ? Boy.getSexChar() : sexCode == Girl.sexCode ? Girl.getSexChar() : None.getSexChar();
    }

    // 根据性别码获取 性别枚举对象, 与性别汉字无关
    public static Sex valueBySexCode(int sexCode) {
        return sexCode == Boy.getSexCode() ? Boy : sexCode == Girl.sexCode ? Girl : None;
    }

    /**
     * 根据性别汉字来获取性别对象
     *
     * @param sex 汉字
     * @return boy 或 girl
     */
    public static Sex valueBySexChar(String sex) {
        return Boy.getSexChar().equals(sex) ? Boy : Girl.getSexChar().equals(sex) ? Girl : None;
    }
}
