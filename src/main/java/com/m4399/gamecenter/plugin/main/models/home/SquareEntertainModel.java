/*
 * Adds a client-refresh flag to the entertainment info model. The flag is true only when
 * "use_client_refresh" equals 1, and 0 is the default passed to the lookup.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class SquareEntertainModel extends EntertainInfoModel {
    //是否使用客户端刷新
    private boolean clientRefresh;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        clientRefresh=JSONUtils.getInt("use_client_refresh", jsonObject, 0) == 1 ? true : false;
    }

    public boolean isClientRefresh() {
        return clientRefresh;
    }
}
