/*
 * Binds one contact channel for hebi exchanges. hebiExchangeSetType chooses both the endpoint and
 * the request parameter: 0 phone, 1 QQ, 2 full contact details, 3 zfb, 4 mimi, 5 duoduo. Types
 * other than 2 send the single value stored by setNum. Type 2 sends the fields of contactParams.
 * Every request also carries a token computed from num, and an "id" in the response becomes
 * available through getContractId.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeContactInfoModel;

import org.json.JSONObject;

/**
 * 绑定qq/手机号/添加收货信息
 */
public class HebiExchangeBindProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Set only when the response contains "id". clearAllData resets only num, so an earlier id
     * survives a clear and a later response without "id".
     */
    private String contractId;
    private int hebiExchangeSetType;
    private ShopExchangeContactInfoModel contactParams;
    private String num;

    public String getContractId() {
        return contractId;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        if (jsonObject.has("id"))
            contractId = JSONUtils.getString("id", jsonObject);
    }

    protected void clearAllData() {
        num = null;
    }

    public void setHebiExchangeSetType(int hebiExchangeSetType) {
        this.hebiExchangeSetType = hebiExchangeSetType;
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        // For types 0, 1, 3, 4 and 5, the same num value is sent under a different key per type.
        // For example, type 1 with num "12345" sends qq=12345.
        switch (hebiExchangeSetType) {
            case 0:
                params.put("phoneNum", num);
                break;
            case 1:
                params.put("qq", num);
                break;
            case 2:
                // Type 2 ignores num and sends only the non-empty contact fields; without contact
                // params it sends no contact fields.
                if (contactParams != null) {
                    String consigneeName = contactParams.getConsigneeName();
                    if (!TextUtils.isEmpty(consigneeName)) {
                        params.put("name", consigneeName);
                    }
                    String address = contactParams.getAddress();
                    if (!TextUtils.isEmpty(address)) {
                        params.put("address", address);
                    }
                    String city = contactParams.getCity();
                    if (!TextUtils.isEmpty(city)) {
                        params.put("city", city);
                    }
                    String phone = contactParams.getPhone();
                    if (!TextUtils.isEmpty(phone)) {
                        params.put("phoneNum", phone);
                    }
                    String QQ = contactParams.getQQ();
                    if (!TextUtils.isEmpty(QQ)) {
                        params.put("qq", QQ);
                    }
                }
                break;
            case 3:
                params.put("zfb", num);
                break;
            case 4:
                params.put("mimi", num);
                break;
            case 5:
                params.put("duoduo", num);
                break;
            default:
                break;
        }
        // The token is added for every type. For type 2 it is computed from whatever num was last
        // set, because that branch never reads num.
        params.put("token", AppNativeHelper.getHebiApi(num));
    }

    public void setNum(String num) {
        this.num = num;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * 兑换页补充信息接口
     */
    @Override
    public void loadData(ILoadPageEventListener listener) {
        String apiName = "";
        // The endpoint name has to match the parameter choice in buildRequestParams. For example,
        // type 1 gives "service/android/v1.1/hebiUser-bindQQ.html".
        switch (hebiExchangeSetType) {
            case 0:
                apiName = "hebiUser-bindPhone";
                break;
            case 1:
                apiName = "hebiUser-bindQQ";
                break;
            case 2:
                apiName = "hebiUser-addContact";
                break;
            case 3:
                apiName = "hebiUser-bindZfb";
                break;
            case 4:
                apiName = "hebiUser-bindMimi";
                break;
            case 5:
                apiName = "hebiUser-bindDuoduo";
                break;
        }

        // Both this method and buildRequestParams read hebiExchangeSetType, so
        // setHebiExchangeSetType must be called before loadData.
        super.loadData("service/android/v1.1/" + apiName + ".html", 2, listener);
    }

    protected int getApiType() {
        return 4;
    }

    public void setContactParams(ShopExchangeContactInfoModel contactParams) {
        this.contactParams = contactParams;
    }
}
