/*
 * Hosts FamilyAttrEditFragment, the editor for a family's name or slogan, in the shared container
 * layout. It asks for the soft keyboard to be shown whenever the window gets focus.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 家族公会名称/宣言编辑界面容器
 */

public class FamilyAttrEditActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new FamilyAttrEditFragment());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
