/*
 * Integer medal-type codes that UserInfoModel.parse stamps on medals.
 */
package com.m4399.gamecenter.plugin.main.models.user;

public class UserMedalType {
    public static final int AUTH = 1;
    public static final int VerifyMedal = 2;
    public static final int Medal = 3;
}
