/*
 * Callbacks for the collect, share and exchange actions on a detail page.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

/**
 * 资源详情页收藏分享接口
 */

public interface ShopActionListener {
    void onCollectClick();

    void onShareClick();

    void onExchangeClick();
}
