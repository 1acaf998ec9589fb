/*
 * Holds one exchange-record entry parsed from server JSON, together with constants for exchange
 * channels and delivery states that callers compare with getExchangeType and getStatus. parse
 * copies each field from the object, and reads the goods type and the shipping data only when
 * their keys are present. clear sets the core fields back to null or zero. The timestamp is stored
 * as a long and formatted on demand by geTime.
 */
package com.m4399.gamecenter.plugin.main.models.recode;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 兑换记录实体类
 *
 */
public class RecodeModel extends ServerModel {

    //兑换渠道
    public final static int EXCHANGE_TYPE_PHONE = 101;
    public final static int EXCHANGE_TYPE_MIMI = 102;
    public final static int EXCHANGE_TYPE_DUODUO = 103;
    public final static int EXCHANGE_TYPE_QQ = 104;
    public final static int EXCHANGE_TYPE_ALIPAY= 105;
    public final static int EXCHANGE_TYPE_4399=106;


    //发货状态
    public final static int RECORD_STATUS_EXCHANGING = 0;
    public final static int RECORD_STATUS_EXCHANGED = 1;
    public final static int RECORD_STATUS_ERROR = 2;


    private String mLogo;//logo
    private String mTitle;//标题
    private long mTime;//兑换时间
    private long mOrderID;//订单id
    private int mMoney;//兑换的面额
    /**
     * Read from the status key; its value is compared against the RECORD_STATUS constants.
     */
    private int mStatus;//兑换记录状态
    /**
     * Holds the numeric code read from the channel_name key, which is compared with the
     * EXCHANGE_TYPE constants.
     */
    private int mExchangeType;//兑换渠道
    private int mGoodSType;//兑换类型
    private String mExchangeToAccount;//兑换到的账号
    private String mExpressInfo;//物流信息
    private String mExpressCheckUrl;//物流单号查询url


    public String getLogo() {
        return mLogo;
    }


    public String getTitle() {
        return mTitle;
    }

    public String geTime() {
        // Passes the stored long timestamp to DateUtils for conversion, then formats it as
        // month-day hour:minute; unlike the charge record, the result is not trimmed.
        return DateUtils.getFormateDateString(DateUtils.converDatetime(mTime), "MM-dd HH:mm");
    }

    public long getOrderID() {
        return mOrderID;
    }

    public int getMoney() {
        return mMoney;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getExchangeType() {
        return mExchangeType;
    }


    public int getGoodsType() {
        return mGoodSType;
    }

    public String getExchangeToAccount() {
        return mExchangeToAccount;
    }

    public String getExpressInfo() {
        return mExpressInfo;
    }

    public String getExpressCheckUrl() {
        return mExpressCheckUrl;
    }

    public void parse(JSONObject jsonObject) {
        mLogo = JSONUtils.getString("logo", jsonObject);
        mTitle = JSONUtils.getString("message", jsonObject);
        mTime = JSONUtils.getLong("dateline", jsonObject);
        mOrderID = JSONUtils.getLong("order_id", jsonObject);
        mMoney = JSONUtils.getInt("num", jsonObject);
        mStatus = JSONUtils.getInt("status", jsonObject);
        mExchangeType = JSONUtils.getInt("channel_name", jsonObject);
        mExchangeToAccount = JSONUtils.getString("remark", jsonObject);

        // The goods type is read only when the key exists, so a record without it keeps the
        // earlier value, which is zero for a new or cleared model.
        if (jsonObject.has("goods_channel")) {
            mGoodSType = JSONUtils.getInt("goods_channel", jsonObject);
        }
        //物流信息
        if (jsonObject.has("express")) {
            // Shipping info and its lookup URL are read together, and only when the express key is
            // present; otherwise both keep their earlier values.
            mExpressInfo = JSONUtils.getString("express", jsonObject);
            mExpressCheckUrl = JSONUtils.getString("express_url", jsonObject);
        }
    }

    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        this.mLogo = null;
        this.mTitle = null;
        this.mTime = 0;
        this.mOrderID = 0;
        this.mMoney = 0;
        this.mStatus = 0;
        this.mExchangeType = 0;
        this.mGoodSType = 0;
        this.mExchangeToAccount = null;
    }


}
