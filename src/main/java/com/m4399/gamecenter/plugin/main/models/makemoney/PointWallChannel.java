/*
 * String keys naming point-wall channels, plus a lookup that tells whether a key belongs to the
 * supported set.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney;

public class PointWallChannel {
    public final static String UNKNOW = "unknow";
    public final static String DOMOB = "domob";
    public final static String DIANJOY = "dianjoy";
    public final static String YOUMI = "youmi";
    public final static String GUOMOB = "guomob";
    public final static String WANPU = "wanpu";
    public final static String QUMI = "qumi";
    public final static String DIANCAI = "diancai";
    public final static String QUYING = "quying";
    public final static String JFQ4399 = "4399";

    private static String[] ALLJFQ = {DOMOB, DIANJOY, YOUMI, GUOMOB, WANPU, QUMI,JFQ4399,DIANCAI,QUYING};

    /**
     * Calls equals on each listed key, so a null argument returns false. UNKNOW is not in the
     * list, so a model still holding its default channel also returns false.
     */
    public static boolean isSuport(String jfq) {
        for (String i : ALLJFQ) {
            if (i.equals(jfq)) {
                return true;
            }
        }
        return false;
    }
}
