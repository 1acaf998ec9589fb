/*
 * Hosts a ShopEmojiDetailFragment in the generic container layout and passes the launching
 * intent's extras to startFragment along with it.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class ShopEmojiDetailActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ShopEmojiDetailFragment fragment = new ShopEmojiDetailFragment();
        startFragment(fragment, getIntent().getExtras());
    }

}
