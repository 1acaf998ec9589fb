/*
 * Receives the outcome of asyncPluginInstall, delivered on the main thread.
 */
package com.m4399.upgrade;

public interface OnPluginInstallListener {
    void onCompleted(PluginStatus status);
}
