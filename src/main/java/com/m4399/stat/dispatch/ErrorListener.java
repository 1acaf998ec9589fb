/*
 * Callback that receives a Throwable passed in through onError.
 */
package com.m4399.stat.dispatch;

public interface ErrorListener {
    void onError(Throwable e);
}
