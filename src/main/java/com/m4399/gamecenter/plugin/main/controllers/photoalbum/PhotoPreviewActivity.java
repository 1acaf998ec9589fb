/*
 * Hosts a PhotoPreviewFragment in a container layout and hands it the launching intent's extras.
 * On the back key it tells the fragment first, then lets the default handling run.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.os.Bundle;
import android.view.KeyEvent;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class PhotoPreviewActivity extends BaseActivity {
	
	PhotoPreviewFragment previewFragment;
	
	@Override
	protected int getLayoutID() {
		return R.layout.m4399_activity_container;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		previewFragment = new PhotoPreviewFragment();
		
		startFragment(previewFragment , getIntent().getExtras());
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			previewFragment.onBack();
			
		}		
		return super.onKeyDown(keyCode, event);
	}
}
