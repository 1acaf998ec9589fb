package com.m4399.gamecenter.plugin.main.listeners;

/**
 * 基础登陆监听
 */

public interface LoginListener {
    /**
     * Each login step has its own callback, and only failure carries a message.
     */
    void onLoginStart();//登录中

    void onLoginFailed(String msg);//登陆失败

    void onLoginSuccess();//登陆成功
}
