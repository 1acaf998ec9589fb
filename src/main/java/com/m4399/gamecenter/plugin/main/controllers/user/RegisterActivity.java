/*
 * Hosts the registration flow: it places RegisterFragment, given the launching intent's extras, in
 * a container layout, and closes itself as soon as the login-status stream reports a login.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 注册页面入口
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Agreement page that the phone step opens in a web view.
     */
    public static final String LOADURL = "http://www.gamecenter.example/help/androidUserAgreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        // Logout notifications are ignored; only a login closes the activity.
                        if (isLogin){
                            finishWithoutTransition();
                        }
                    }
                }));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Copies the launch extras into the saved state so they are present after recreation.
            // An exception from either step is only logged. If putAll throws, the super call is
            // skipped.
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                outState.putAll(bundle);
            }
            super.onSaveInstanceState(outState);
        } catch (Exception e){
            Timber.e(e.toString());
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The fragment gets the launching intent's extras as its arguments.
        startFragment(new RegisterFragment(), getIntent().getExtras());
    }
}
