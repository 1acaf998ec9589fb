package com.m4399.support.skin.callback;

/**
 * 皮肤变化回调
 *
 */
public interface ISkinChangedListener {

    /**
     * 皮肤资源完成应用，即换肤完成
     */
    void onSkinChanged();

}
