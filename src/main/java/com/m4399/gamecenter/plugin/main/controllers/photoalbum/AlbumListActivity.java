/*
 * Hosts an AlbumListFragment in a plain container layout and passes the launching intent's extras
 * as its arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.os.Bundle;
import android.view.KeyEvent;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class AlbumListActivity extends BaseActivity {

    AlbumListFragment listFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        listFragment = new AlbumListFragment();
        startFragment(listFragment, getIntent().getExtras());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cancels the selection first, and the event still reaches the superclass for
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            listFragment.doCancel();
        }
        return super.onKeyDown(keyCode, event);
    }
}
