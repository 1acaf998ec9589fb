/*
 * A login-protected activity that starts a new FamilyCreateFragment inside the generic container
 * layout when its view is initialized.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class FamilyCreateActivity extends LoginProtectedActivity {
    private FamilyCreateFragment createFragment;
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        createFragment = new FamilyCreateFragment();
        startFragment(createFragment);
    }
}
