/*
 * Integer codes 0 to 3 for the configured hijack handling; the handlers compare KIDNAP_DO_KIND
 * against the HTTP and HTTPS values.
 */
package com.m4399.download.kidnaps;

/**
 * 劫持处理
 */
public class KidnapDoKind {
    public final static int NORMAL_KIDAP_DO = 0;
    public final static int HTTP_KIDAP_DO = NORMAL_KIDAP_DO + 1;
    public final static int HTTPS_KIDAP_DO = HTTP_KIDAP_DO + 1;
    public final static int MD5_KIDAP_DO = HTTPS_KIDAP_DO + 1;
}
