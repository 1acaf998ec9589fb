package com.m4399.stat;

/** 数据上报接口 */
public class Hosts{

	/** 是否校验设备 */
	public static boolean checkDevice = true;

	/** 数据上传地址 */
	public static final String[] traceHosts = new String[]{
		System.getProperty("gamecenter.stat.host", "http://127.0.0.1:8399") + "/trace/",
		System.getProperty("gamecenter.stat.host", "http://127.0.0.1:8399") + "/trace/",
	};

}
