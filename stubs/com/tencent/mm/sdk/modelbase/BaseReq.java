package com.tencent.mm.sdk.modelbase;

/**
 * Stands in for the WeChat SDK's request base type (no registry serves that SDK).
 */
public abstract class BaseReq {
}
