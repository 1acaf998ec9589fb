/*
 * Callback with no arguments or return value, for reporting that a message was sent.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

/**
 * 消息发送成功回调
 */

public interface MessageSendListener {
    void onMessageSend();
}
