/*
 * Puts a download-style button into one of four fixed display states: off shelf, coming soon, open
 * for subscription or subscribed. Each state sets the button's clickability, label, text colour
 * and background together. Each state has one overload for a plain TextView and one for
 * DownloadButton, and the pairs match except setGameExpect, whose DownloadButton form uses grey
 * text on a transparent background instead of white text on the grey selector. Nothing here reads
 * the button's current state, so each call overwrites all four properties.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;

/**
 * 按钮的文案状态
 */
public class GameButtonStatus {
    /**
     * 设置游戏已下架
     *
     * @param downloadButton 按钮
     */
    public static void setGameOff(TextView downloadButton) {
        // Disabled first so the off-shelf label does not respond to taps.
        downloadButton.setClickable(false);
        downloadButton.setText(R.string.game_status_off_shelf);
        // Opaque white (ARGB 0xFFFFFFFF) so the text contrasts with the grey selector background.
        downloadButton.setTextColor(0xFFFFFFFF);
        downloadButton.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_gray);
    }


    /**
     * 设置游戏已下架
     *
     * @param downloadButton 按钮
     */
    public static void setGameOff(DownloadButton downloadButton) {
        downloadButton.setClickable(false);
        downloadButton.setText(R.string.game_status_off_shelf);
        downloadButton.setTextColor(0xFFFFFFFF);
        downloadButton.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_gray);
    }

    /**
     * 设置游戏待发售
     *
     * @param downloadButton 按钮
     */
    public static void setGameExpect(TextView downloadButton) {
        downloadButton.setClickable(false);
        downloadButton.setText(R.string.game_status_coming_soon);
        downloadButton.setTextColor(0xFFFFFFFF);
        downloadButton.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_gray);
    }


    /**
     * 设置游戏待发售
     *
     * @param downloadButton 按钮
     */
    public static void setGameExpect(DownloadButton downloadButton) {
        downloadButton.setClickable(false);
        downloadButton.setText(R.string.game_status_coming_soon);
        // Differs from the TextView overload: the colour is resolved from resources through the
        // button's own context, and the background is cleared instead of set to the grey selector.
        downloadButton.setTextColor(ContextCompat.getColor(downloadButton.getContext(), R.color.hui_cccccc));
        downloadButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 设置游戏可预约
     *
     * @param downloadButton 按钮
     * @param isNeedLogin    是否可点击
     */
    public static void setGameCanSubscribe(TextView downloadButton, boolean isNeedLogin) {
        // Clickability follows isNeedLogin directly, so passing false shows the subscribe label on
        // a button that ignores taps.
        downloadButton.setClickable(isNeedLogin);
        downloadButton.setText(R.string.game_status_subscribe);
        downloadButton.setTextColor(0xFFFFFFFF);
        downloadButton.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_orange);
    }


    /**
     * 设置游戏可预约
     *
     * @param downloadButton 按钮
     * @param isNeedLogin    是否可点击
     */
    public static void setGameCanSubscribe(DownloadButton downloadButton, boolean isNeedLogin) {
        downloadButton.setClickable(isNeedLogin);
        downloadButton.setText(R.string.game_status_subscribe);
        downloadButton.setTextColor(0xFFFFFFFF);
        downloadButton.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_orange);
    }

    /**
     * 设置游戏已预约
     *
     * @param downloadButton 按钮
     */
    public static void setGameSubscribed(TextView downloadButton) {
        // Disabled and grey with white text, the same look as the off-shelf state but with the
        // subscribed label.
        downloadButton.setClickable(false);
        downloadButton.setText(R.string.game_status_subscribed);
        downloadButton.setTextColor(0xFFFFFFFF);
        downloadButton.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_gray);
    }

    /**
     * 设置游戏已预约
     *
     * @param downloadButton 按钮
     */
    public static void setGameSubscribed(DownloadButton downloadButton) {
        downloadButton.setClickable(false);
        downloadButton.setText(R.string.game_status_subscribed);
        downloadButton.setTextColor(0xFFFFFFFF);
        downloadButton.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_gray);
    }
}
