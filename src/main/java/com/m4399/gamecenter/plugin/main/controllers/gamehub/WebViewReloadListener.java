/*
 * Declares one no-argument callback, onWebViewReload, with no return value.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

public interface WebViewReloadListener {

    void onWebViewReload();
}
