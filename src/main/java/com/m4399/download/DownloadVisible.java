package com.m4399.download;

/**
 * 是否在下载中心显示
 * 
 * 
 */
public interface DownloadVisible {

	/** 可见 */
	public int Visible = 1;
	/** 隐藏 */
	public int Hidden = 2;

}
