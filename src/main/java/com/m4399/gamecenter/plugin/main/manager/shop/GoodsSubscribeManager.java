/*
 * Toggles a shop item's subscription and broadcasts the new state. collect first goes through the
 * login check, then sends a subscribe request with the item id and its current state. On success
 * it posts an RxBus event with the flipped state and the id; on failure it shows a toast.
 */
package com.m4399.gamecenter.plugin.main.manager.shop;

import android.content.Context;
import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.providers.emoji.ThemeSubscribeProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 商城商品订阅管理器
 */
public class GoodsSubscribeManager {

    private static GoodsSubscribeManager instance;

    /**
     * Lazily creates the single shared instance under the class lock.
     */
    public static GoodsSubscribeManager getInstance(){
        synchronized (GoodsSubscribeManager.class){
            if(instance == null){
                instance = new GoodsSubscribeManager();
            }
            return instance;
        }
    }

    public void collect(final Context context, final String goodsId, final boolean subscribed){
        UserCenterManager.checkIsLogin(context, new CheckListener() {
            @Override
            public void onCheckFinish(Object backData, Object[] params) {
                // The check result arrives as an Object and is cast to Boolean; any other type
                // would throw here.
                subscribe((Boolean) backData, params);
            }

            @Override
            public void onChecking() {
            }
            public void subscribe(Boolean isLogin, Object... params){
                final ThemeSubscribeProvider loader = new ThemeSubscribeProvider();
                loader.setKey(goodsId);
                // The provider is given the current state, not the wanted one.
                loader.setSubscribed(subscribed);
                loader.loadData(new ILoadPageEventListener() {
                    ////////////////////////////////////////////////////////////////////////////
                    // 信息加载状态监听事件定义
                    ////////////////////////////////////////////////////////////////////////////
                    @Override
                    public void onBefore() {
                    }
                    @Override
                    public void onSuccess() {
                        Bundle data = new Bundle();
                        // The event carries the state after the toggle, so collect with subscribed
                        // true posts false.
                        data.putBoolean("intent.extra.shop.goods.subscribed", !subscribed);
                        data.putString("intent.extra.favorite.id", goodsId);
                        // Listeners on this tag read the two keys set above.
                        RxBus.get().post("tag.goods.subscribe", data);
                    }
                    @Override
                    public void onFailure(Throwable error, int statusCode, String content, int ret, JSONObject responseBody) {
                        ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, error, statusCode, content));
                    }
                });
            }
        });
    }
}
