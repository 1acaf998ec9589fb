/*
 * Maps integer flag codes from list data to corner-badge image resource ids. There are three
 * independent code sets: NONE and the game codes feed getGameIconRes, APP_NEW and APP_HOT feed
 * getAppIconRes, and the GUIDE_TYPE codes feed getInformationTypeIconRes. The sets reuse the same
 * numbers, so a code only has meaning together with the method it is passed to. Unknown codes give
 * 0 from the first two methods and a transparent colour resource from the third.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.support.annotation.DrawableRes;

import com.m4399.gamecenter.plugin.main.R;

import timber.log.Timber;

/**
 * 获取总角标类型的图标
 */
public class FlagIconResolver {

    public static final int NONE = 0;

    /**
     * Codes for getAppIconRes only; they share the values 1 and 2 with NEW_GAME and GIFT.
     */
    public static final int APP_NEW = 1;
    public static final int APP_HOT = 2;

    public static final int NEW_GAME = 1;
    public static final int GIFT = 2;
    public static final int ACTIVITY = 3;
    public static final int STARTING = 4;
    public static final int NEW_SERVER = 5;

    public static final int GUIDE_TYPE_GUIDE = 1;
    public static final int GUIDE_TYPE_EVALUATION = 2;
    public static final int GUIDE_TYPE_INFO = 3;

    /**
     * 获取游戏角标
     */
    @DrawableRes
    public static int getGameIconRes(int flag) {
        // Stays 0 for NONE and for unknown flags, so the caller gets no resource id; only the
        // unknown case is logged.
        int ret = 0;

        switch (flag) {
            case NONE:
                break;
            case NEW_GAME:
                ret = R.mipmap.m4399_png_game_list_cell_is_new_flag;
                break;
            case GIFT:
                ret = R.mipmap.m4399_png_game_list_cell_has_gift_flag;
                break;
            case ACTIVITY:
                ret = R.mipmap.m4399_png_game_list_cell_activity_flag;
                break;
            case STARTING:
                ret = R.mipmap.m4399_png_game_list_cell_starting_flag;
                break;
            case NEW_SERVER:
                ret = R.mipmap.m4399_png_game_list_cell_new_clothing_flag;
                break;
            default:
                Timber.e("has not defined the gameFlag.value=" + flag);
                break;
        }
        return ret;
    }


    /**
     * 获取应用角标
     */
    @DrawableRes
    public static int getAppIconRes(int flag) {
        // There is no NONE case here, so a flag of 0 falls to default and is logged as undefined
        // before 0 is returned.
        int ret = 0;
        switch (flag) {
            case APP_NEW:
                ret = R.mipmap.m4399_png_app_list_cell_is_new_flag;
                break;
            case APP_HOT:
                ret = R.mipmap.m4399_png_app_list_cell_is_hot_flag;
                break;
            default:
                Timber.e("has not defined the appFlag.value=" + flag);
                break;
        }
        return ret;
    }


    /**
     * 获取资讯消息分类角标
     */
    @DrawableRes
    public static int getInformationTypeIconRes(int type) {
        int ret = 0;

        switch (type) {
            case GUIDE_TYPE_GUIDE:
                ret = R.mipmap.m4399_png_corner_mark_guide;
                break;
            case GUIDE_TYPE_EVALUATION:
                ret = R.mipmap.m4399_png_corner_mark_evaluation;
                break;
            case GUIDE_TYPE_INFO:
                ret = R.mipmap.m4399_png_corner_mark_infor;
                break;
            default:
                // Unlike the other two methods, an unknown type yields a transparent colour
                // resource rather than 0.
                ret = R.color.transparent;
                break;
        }
        return ret;
    }
}
