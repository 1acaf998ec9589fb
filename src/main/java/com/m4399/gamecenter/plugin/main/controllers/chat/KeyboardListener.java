/*
 * Callback invoked when the keyboard has been hidden.
 */
package com.m4399.gamecenter.plugin.main.controllers.chat;

public interface KeyboardListener {

    void keyboardHide();
}
