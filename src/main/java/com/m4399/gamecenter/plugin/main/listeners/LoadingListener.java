/*
 * Callbacks marking when a loading phase starts and stops.
 */
package com.m4399.gamecenter.plugin.main.listeners;

public interface LoadingListener {

    void onLoadingStart();

    void onLoadingStop();
}
