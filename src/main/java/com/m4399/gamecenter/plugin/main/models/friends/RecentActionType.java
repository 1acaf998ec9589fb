/*
 * Integer codes for recent action types, PM as 1 and AT as 2.
 */
package com.m4399.gamecenter.plugin.main.models.friends;

public class RecentActionType {

    public static final int PM = 1;
    public static final int AT = 2;
}
