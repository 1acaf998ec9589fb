/*
 * Game detail screen for the SDK context that behaves exactly like GameDetailActivity. It
 * redeclares three bus handlers only so that each carries its subscription tag and @Keep on this
 * class, and every body just delegates to the parent.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;

/**
 * <p>
 * SDK context 的游戏详情界面
 */
public class SdkGameDetailActivity extends GameDetailActivity {

    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    @Keep
    @Override
    public void onFavoriteResult(Bundle bundle) {
        super.onFavoriteResult(bundle);
    }


    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    @Override
    public void onDownloadChanged(NotifDownloadChangedInfo changedInfo) {
        super.onDownloadChanged(changedInfo);
    }

    @Subscribe(tags = {@Tag("intent.action.game.subscribe")})
    @Keep
    @Override
    public void onReceiveSubscribeResult(Intent content) {
        super.onReceiveSubscribeResult(content);
    }

}
