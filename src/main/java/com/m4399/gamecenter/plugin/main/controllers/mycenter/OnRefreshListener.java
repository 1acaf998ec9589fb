/*
 * Single-method callback that receives a refresh request together with a force flag.
 */
package com.m4399.gamecenter.plugin.main.controllers.mycenter;

public interface OnRefreshListener {
    void onRefresh(boolean force);
}
