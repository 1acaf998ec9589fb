/*
 * Maps login platform codes, as strings, to platform constants with display names, and falls back
 * to OTHER.
 */
package com.m4399.gamecenter.plugin.main.manager.user;

public enum  LoginPlatform {
    WECHAT("3",  "WECHAT"),
    SINA("1", "新浪"),
    TENCENT("2", "QQ"),
    M4399("0", "4399"),
    OTHER("-1", "other");

    private String code = "";
    private String desc = "";

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    LoginPlatform(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Linear search over values(). An unknown or null code yields OTHER, because equals(null) is
     * false. For example, "2" returns TENCENT and "9" returns OTHER.
     */
    public static LoginPlatform codeOf(String code) {
        LoginPlatform loginPlatform = OTHER;
        for (LoginPlatform platform: values()) {
            if (platform.getCode().equals(code)) {
                loginPlatform = platform;
                break;
            }
        }
        return loginPlatform;
    }
}
