/*
 * A toolbar base activity that finishes itself without a transition whenever the user centre's
 * login status observable reports false. Events are handled on the main thread, and the
 * subscription is handed to registerSubscriber.
 */
package com.m4399.gamecenter.plugin.main.controllers;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseToolBarActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class LoginToolBarActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSubscriber(
            UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        if (!isLogin) finishWithoutTransition();
                    }
                })
        );
    }
}
