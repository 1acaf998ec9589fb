/*
 * Single-method callback through which a loaded DnsModel is handed to its implementer.
 */
package com.m4399.download.dns;

public interface LoadDnsCallBack {

    void onLoad(DnsModel dnsModel);
}
