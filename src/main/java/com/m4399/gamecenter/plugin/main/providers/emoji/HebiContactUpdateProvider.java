/*
 * Updates a shipping contact record. The caller supplies a ShopExchangeContactInfoModel and the
 * contact id. The request carries only the non-empty fields, and the response body is not read.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeContactInfoModel;

import org.json.JSONObject;

/**
 * 修改收货联系信息
 */
public class HebiContactUpdateProvider extends NetworkDataProvider {

    private ShopExchangeContactInfoModel contactParams;
    private String contractId;

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setContactParams(ShopExchangeContactInfoModel contactParams) {
        this.contactParams = contactParams;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        // Without contact params no parameter is sent at all, not even the id, because the id
        // check sits inside this block.
        if (contactParams != null) {
            String consigneeName = contactParams.getConsigneeName();
            // Each field is added only when it is non-empty, so blank values are left out instead
            // of being sent as empty strings.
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
                // The phone number goes out under the key "phoneNum", and the QQ number under
                // lowercase "qq".
                params.put("phoneNum", phone);
            }
            String QQ = contactParams.getQQ();
            if (!TextUtils.isEmpty(QQ)) {
                params.put("qq", QQ);
            }
            // Sent as "id" only when non-empty; with contact params but no id, only the contact
            // fields are sent.
            if (!TextUtils.isEmpty(contractId)) {
                params.put("id", contractId);
            }

        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v1.1/hebiUser-updateContact.html", 2, listener);
    }
}
