package com.m4399.download;

/**
 * Tells listeners which kind of change produced the model they receive.
 */
public enum DownloadChangedKind {
	/** 添加 **/
	Add,
	/** 移除 **/
	Remove,
	/** 状态改变 **/
	Status,
	/** 进度改变 **/
	Progess
}
