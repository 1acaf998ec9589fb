/*
 * Holds one charge-history entry parsed from a server JSON object: parse fills the fields, the
 * getters read them, and clear resets them to null or zero. The title is built once at parse time
 * from the channel title and the amount, while the time string is reformatted on each getTime
 * call.
 */
package com.m4399.gamecenter.plugin.main.models.recode;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 充值记录
 * <p/>
 */
public class RecodeChargeModel extends ServerModel {

    private String mTitle;//充值活动标题
    private String mTime;//充值时间
    private String mLogo;//充值logo
    private int mStatus;//充值记录状态


    public String getTitle() {
        return mTitle;
    }

    public String getTime() {
        // Converts the raw time string with DateUtils, formats it as month-day hour:minute and
        // trims surrounding whitespace; this work is repeated on every call.
        return DateUtils.getFormateDateString(DateUtils.converDatetime(mTime), "MM-dd HH:mm").trim();
    }

    public String getLogo() {
        return mLogo;
    }

    public int getStatus() {
        return mStatus;
    }

    public void parse(JSONObject jsonObject) {
        String paychannel = JSONUtils.getString("pay_channel_title", jsonObject);

        String pay_money = JSONUtils.getString("pay_money", jsonObject);
        mTime = JSONUtils.getString("pay_time", jsonObject);
        // The channel title and amount are joined around fixed text, so channel X with pay_money
        // 50 gives X充值50元.
        mTitle = paychannel + "充值" + pay_money + "元";

        mStatus = JSONUtils.getInt("pay_status", jsonObject);
        mLogo = JSONUtils.getString("img", jsonObject);
    }

    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        this.mTitle = null;
        this.mTime = null;
        this.mStatus = 0;
        this.mLogo = null;
    }

}
