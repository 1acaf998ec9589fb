package com.tencent.connect.auth;

/**
 * Stands in for the QQ open SDK's login token; the stand-in never logs in, so it holds nothing.
 */
public class QQToken {
}
