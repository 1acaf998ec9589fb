package com.m4399.gamecenter.plugin.main.manager.family;

/**
 * 家族管理通知的类型(eventType)：1、2、3、5、6、7 为加入了家族，4、8 为离开了家族
 */
public class FamilyMsgType {

    /**
     * The statistics label of a manage type; "" for the types without one.
     */
    public static String getTypeDesc(int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
                return "加入家族";
            case 4:
            case 8:
                return "退出家族";
            default:
                return "";
        }
    }
}
