package com.m4399.gamecenter.plugin.main.controllers.picture;

/**
 * 保存按钮隐藏接口
 *
 */
public interface SaveButtonHideListener {
    /**
     * 隐藏掉保存按钮
     */
    void onHideSaveBtn();
}
