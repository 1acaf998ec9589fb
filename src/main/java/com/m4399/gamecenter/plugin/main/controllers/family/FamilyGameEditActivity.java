/*
 * Hosts FamilyGameEditFragment with the soft keyboard hidden on entry, and keeps the fragment so
 * Back can ask it whether search panels are open.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class FamilyGameEditActivity extends BaseActivity {
    private FamilyGameEditFragment editFragment;
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        startFragment(editFragment = new FamilyGameEditFragment());
    }

    @Override
    public void onBackPressed() {
        // isSearching also collapses the panels, so one Back closes them and the next Back, with
        // none open, finishes.
        if(!editFragment.isSearching()){
            finish();
        }
    }
}
