/*
 * Fetches DNS information from a fixed endpoint through the framework's NetworkDataProvider and
 * exposes the parsed result as a DnsModel.
 */
package com.m4399.download.dns;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 *
 * 获取DNS地址的http://who.wangsu.com/?key=wstong&form=json
 *
 */
public class LoadDnsProvider extends NetworkDataProvider {

    private DnsModel dnsModel;

    @Override
    public boolean isEmpty() {
        return false;
    }

    public DnsModel getDnsModel(){
        return dnsModel;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        super.loadData("http://who.wangsu.com/?key=wstong&form=json", 1, loadPageListener);
    }

    @Override
    protected int getApiType() {
        return 5;
    }

    @Override
    protected boolean isAnyJsonResolvable() {
        return true;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    protected void buildRequestParams(String refresh, ArrayMap requestParams) {

    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // Every response builds a new DnsModel, so getDnsModel returns null until the first
        // response is parsed, and later responses replace earlier results instead of merging with
        // them.
        dnsModel = new DnsModel();
        dnsModel.parse(jsonData);
    }
}
