/*
 * Integer codes 1 through 8, each naming one kind of recommendation, kept as plain static
 * constants.
 */
package com.m4399.gamecenter.plugin.main.models.user;

public class UserRecommendType {
    public static final int EDITOR_RECOMMEND = 1;
    public static final int SAME_CITY = 2;
    public static final int NEW_USER = 3;
    public static final int SAME_HOBBY = 4;
    public static final int ZONE_TALENT = 5;
    public static final int SNS_ACTIVE = 6;
    public static final int GAME_ACTIVE = 7;
    public static final int SAME_FAMILY = 8;
}
