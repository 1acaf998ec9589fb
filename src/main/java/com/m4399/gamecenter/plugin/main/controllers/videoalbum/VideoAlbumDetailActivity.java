/*
 * Hosts VideoAlbumDetailFragment in a container layout and passes it the intent extras. It
 * forwards the back key, permission results and activity results, and on destroy resets the shared
 * PermissionManager config to null.
 */
package com.m4399.gamecenter.plugin.main.controllers.videoalbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.permission.PermissionManager;

/**
 * 描述：本地视频选择列表代码
 */
public class VideoAlbumDetailActivity extends BaseActivity {

    /**
     * Assigned in initView. onActivityResult relies on it having been created by then.
     */
    private VideoAlbumDetailFragment fragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragment = new VideoAlbumDetailFragment();
        startFragment(fragment, getIntent().getExtras());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key triggers onBackPressed and then still falls through to super.onKeyDown, so
        // both run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment receives the result first, then the base activity handles it. Results from
        // openVideoPreview with request code 3001 arrive here.
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionManager.getInstance().setPermissionConfig(null);
    }
}
