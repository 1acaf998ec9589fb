/*
 * Hosts one GameHubDetailForumStyleFragment in the layout's fragment container and forwards
 * navigation-to-top show and dismiss calls to it. It reads the hub name from the launching intent
 * and drops saved fragment state before restoring, so initView always adds a new fragment. On
 * destroy it clears the temporary account created by the SDK.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseActivity;

public class GameHubDetailForumStyleActivity extends BaseActivity {
    public static final String INTENT_EXTRA_GAMEHUB_NAME = "intent.extra.gamehub.name";
    public static final String FRAGMENTS_TAG = "android:support:fragments";

    private String gameHubName;
    private GameHubDetailForumStyleFragment forumStyleFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_gamehub_detail_forum_style;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing the support library's saved-fragments key before super.onCreate stops the
        // fragment manager from restoring old fragments, so no restored copy appears next to the
        // one initView adds.
        if (savedInstanceState != null) {
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        gameHubName = intent.getStringExtra(INTENT_EXTRA_GAMEHUB_NAME);
        // A missing extra becomes an empty string, so later uses of gameHubName need no null
        // check.
        if (gameHubName == null) {
            gameHubName = "";
        }
    }

    public void showNavigationToTopOrNot(boolean isShow) {
        // Calls made before initView has created the fragment are silently ignored.
        if (forumStyleFragment != null) {
            forumStyleFragment.showNavigationToTopOrNot(isShow);
        }

    }

    public void dismissNavigationToTop(){
        if (forumStyleFragment != null) {
            forumStyleFragment.dismissNavigationToTop();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        forumStyleFragment = new GameHubDetailForumStyleFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container before adding the new one.
        transaction.replace(R.id.fragment_container, forumStyleFragment);
        transaction.commit();


    }

    @Override
    protected String getUmengPageTitle() {
        return "游戏圈详情";
    }

    @Override
    protected void onDestroy() {
        // Exceptions from super.onDestroy are caught and printed, so the SDK temp-user cleanup
        // below still runs.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 清理SDK临时创建的账号
        UserCenterManager.getInstance().clearSdkTempUser(this);
    }
}
