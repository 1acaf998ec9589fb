/*
 * Callbacks for the start, failure and completion of a skin change.
 */
package com.m4399.support.skin.callback;

/**
 * 换肤过程回调
 */
public interface ISkinChangingCallback {

    void onStart();

    void onError(Exception e);

    void onComplete();
}
