/*
 * A login-protected host that shows the draft list in the shared container layout by starting a
 * PostDraftListFragment with no bundle.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

/**
 * 描述：草稿列表
 */
public class PostDraftListActivity extends LoginProtectedActivity {

    private PostDraftListFragment draftFragment;


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reuses the existing fragment if initView runs again on the same activity instance.
        if (draftFragment == null) {
            draftFragment = new PostDraftListFragment();
        }
        super.startFragment(draftFragment, null);
    }
}
