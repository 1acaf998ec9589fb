/*
 * Callback hooks for before an exchange, on success and on failure.
 */
package com.m4399.gamecenter.plugin.main.manager.user;

public interface ExchangeCallback {
    void onExchangeBefore();

    void onExchangeSuccess();

    void onExchangeFailure();
}
