/*
 * Integer type codes for money-earning list entries, with a check for whether a code is among the
 * listed ones.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney;

public class MakeMoneyItemType {
    public final static int POINT_WALL = 1;
    public final static int LEARN_TASK = 2;
    public final static int ACTIVITY = 3;
    public final static int DAILYSIGN = 4;
    public final static int ACTIVITYS = 5;
    public final static int ESSAY_GAMES = 6;
    public final static int OFFER_WALL_4399 = 14;

    private static Integer[] ALLJFQ = {POINT_WALL, LEARN_TASK, ACTIVITY, DAILYSIGN, ACTIVITYS, ESSAY_GAMES, OFFER_WALL_4399};

    /**
     * Scans the list linearly and compares the unboxed value with jfq: 14 returns true, while 7 or
     * 0 return false.
     */
    public static boolean isSuport(int jfq) {
        for (Integer i : ALLJFQ) {
            if (i == jfq) {
                return true;
            }
        }
        return false;
    }

}
