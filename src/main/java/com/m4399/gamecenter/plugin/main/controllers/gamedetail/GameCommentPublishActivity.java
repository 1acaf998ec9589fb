/*
 * Hosts GameCommentPublishFragment in a plain container layout and passes the launching intent's
 * extras on as its arguments. The window resizes for the soft keyboard, and back presses go to the
 * fragment so it can confirm discarding a draft.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class GameCommentPublishActivity extends BaseActivity {
    GameCommentPublishFragment fragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragment = new GameCommentPublishFragment();
        startFragment(fragment, getIntent().getExtras());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onBackPressed() {
        fragment.onBackPress();
    }
}
