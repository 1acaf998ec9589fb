package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.permission.PermissionManager;

/**
 * Hosts AlbumDetailFragment with the launching extras. Back returns the selection to the album list
 * first, as the toolbar's navigation button does.
 */
public class AlbumDetailActivity extends BaseActivity {

    private AlbumDetailFragment fragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragment = new AlbumDetailFragment();
        startFragment(fragment, getIntent().getExtras());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.backToAlbumList();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionManager.getInstance().setPermissionConfig(null);
    }
}
