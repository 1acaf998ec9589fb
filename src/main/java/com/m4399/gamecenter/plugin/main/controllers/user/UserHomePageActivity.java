/*
 * Hosts the user home page fragment in a toolbar activity and decides, from the target user's
 * ptuid extra, whether the page belongs to the signed-in user. initData must set isMyHomePage
 * before initToolBar reads it to choose the title. initView then creates the fragment and passes
 * it all intent extras. Back key presses go to that fragment first, so it can close its open
 * layers one at a time.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseToolBarActivity;

public class UserHomePageActivity extends BaseToolBarActivity {
    private boolean isMyHomePage;
    private UserHomePageFragment homePageFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        String userPtUid = intent.getStringExtra("intent.extra.goto.user.homepage.user.ptuid");
        // Calling equals on the current user's ptuid means a missing extra (null) yields false, so
        // the page is treated as another user's.
        isMyHomePage = UserCenterManager.getPtUid().equals(userPtUid);
        // The trace title is the string resource for the user's own page, or otherwise a fixed
        // label followed by the target uid.
        getPageTracer().setTraceTitle(
                isMyHomePage ? getString(R.string.my_home_page)
                        : "个人主页[uid=" + intent.getStringExtra("intent.extra.goto.user.homepage.user.ptuid") + "]");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(isMyHomePage ? R.string.my_home_page : R.string.user_home_page);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        homePageFragment = new UserHomePageFragment();
        startFragment(homePageFragment, getIntent().getExtras());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only the first open layer, in this order: hobby tag popup, then keyboard,
        // then comment tool. Returning false afterwards consumes the key. Only when none of them
        // is open does the activity handle back normally.
        if (keyCode == KeyEvent.KEYCODE_BACK){
           if (homePageFragment.isShowHobbyTagPW()){
               homePageFragment.dismissPopWindow();
           }else if (homePageFragment.isShowKeyboard()){
               homePageFragment.hideKeyboard();
           }else if (homePageFragment.isShowCommentTool()){
               homePageFragment.hideCommentTool();
           }else {
               return super.onKeyDown(keyCode, event);
           }
        }else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
