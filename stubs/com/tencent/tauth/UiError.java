package com.tencent.tauth;

/**
 * Stands in for the QQ open SDK's error report. The stand-in SDK never fails, so it has no
 * members the callers read.
 */
public class UiError {
}
