/*
 * Hosts PictureDetailFragment in a shared container layout, passes the launching intent's extras
 * to it as arguments, and supplies a fixed page title.
 */
package com.m4399.gamecenter.plugin.main.controllers.picture;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class PictureDetailActivity extends BaseActivity {
	
	@Override
	protected int getLayoutID() {
		return R.layout.m4399_activity_container;
	}

	@Override
	protected void initView(final Bundle savedInstanceState) {
		startFragment(new PictureDetailFragment(), getIntent().getExtras());
	}
	
	@Override
	protected String getUmengPageTitle() {
		return "相册详情";
	}

}
