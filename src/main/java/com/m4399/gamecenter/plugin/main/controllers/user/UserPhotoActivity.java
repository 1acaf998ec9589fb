/*
 * Shows a user's photo album fragment. getUmengPageTitle returns one of two fixed page titles,
 * depending on whether the ptuid extra matches the signed-in user.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Intent;
import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseActivity;

/**
 * @brief 用户相册
 */
public class UserPhotoActivity extends BaseActivity {
    private String pageTitle;
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        UserPhotoFragment fragment = new UserPhotoFragment();
        startFragment(fragment, savedInstanceState);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        String userPtUid = intent.getStringExtra("intent.extra.goto.user.homepage.user.ptuid");
        // A missing extra compares unequal, so the page is titled as another user's album.
        boolean isMyself = UserCenterManager.getPtUid().equals(userPtUid);
        if (isMyself){
            pageTitle ="本人相册";
        }else {
            pageTitle ="他人相册";
        }
    }

    @Override
    protected String getUmengPageTitle() {
        return pageTitle;
    }
}
