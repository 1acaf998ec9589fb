/*
 * The nested class key holds the string keys used for download bookkeeping, such as log, URL
 * retry, Wi-Fi wait and speed counters. It also holds integer codes that identify why a download
 * was flagged or failed.
 */
package com.m4399.download.constance;

public class K {

    public static final class key {
        public static final String ALL_TIME = "all_time";


        public static final String LOG_FILE = "log_file";

        /** 用于记录流量监测 */
        public static final String LOG_STREAM_TRACK ="log_stream_track";

        /** 用于记录URL的尝试次数 **/
        public static final String URL_TRY_COUNT = "url_try_count";

        /** 等待WIFI下载的标志 **/
        public static final String WAIT_WIFI_KEY = "wait_wifi";

        /** 下载速度低的计数 **/
        public static final String LOW_SPEED="low_speed";
        public static final String HIGH_SPEED= "high_speed";
        /**
         * The codes form two groups: 1001 and 1002 for hijack cases, and 1101 to 1107 for request
         * and transfer failures.
         */
        public static final int CODE_DNS_KIDAP = 1001;//dns劫持
        public static final int CODE_URL_KIDAP = 1002;//后缀劫持
        public static final int CODE_HTTP_CONNECT_TIME_MODE = 1102;//http请求超时
        public static final int CODE_DOWNLOAD_SPEED_LOW = 1103;//下载速度低
        public static final int CODE_DOWNLOAD_MD5 = 1104;//下载md5不对
        public static final int CODE_DOWNLOAD_TOTAL = 1105;//服务器和客户端下载长度不一致
        public static final int CODE_DOWNLOAD_CONTENT_CURRENT = 1106;//服务器和客户端下载的Content-Range不一致
        public static final int CODE_STREAM_TOO_MUCH = 1107;//下载的长度过多
        public static final int CODE_DOWNLOAD_FAILURE = 1101;
    }
}
