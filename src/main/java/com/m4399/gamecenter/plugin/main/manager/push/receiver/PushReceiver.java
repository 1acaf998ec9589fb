package com.m4399.gamecenter.plugin.main.manager.push.receiver;

/**
 * 推送消息的接收处理
 */
public abstract class PushReceiver {
    /**
     * 接收到对应的消息，转化到这里来处理
     */
    public abstract void onReceivePush(String content);
}
