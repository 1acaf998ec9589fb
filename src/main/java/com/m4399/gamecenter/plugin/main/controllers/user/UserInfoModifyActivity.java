/*
 * Single activity for editing one profile field (nickname, mood or address), chosen by a title
 * string resource id passed in the extras. That id sets the toolbar title and picks which fragment
 * initView starts. It also decides which fragment's save method the confirm menu item calls.
 * Fragments can toggle the confirm item through setModifyItemEnable. The screen closes itself
 * whenever the login status stream reports the user as logged out.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginToolBarActivity;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserInfoModifyActivity extends LoginToolBarActivity implements Toolbar.OnMenuItemClickListener {

    private ModifyNickFragment nickFragment;
    private ModifyMoodFragment moodFragment;
    private ModifyAddressFragment addressFragment;
    /**
     * Stays 0 when the extras are missing or lack the key. In that case no title is set and no
     * fragment is started.
     */
    private int titleResId;
    private Bundle extras;
    private MenuItem confirmMenuItem;

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        extras = intent.getExtras();
        if (extras != null) {
            titleResId = extras.getInt("intent.extra.goto.fix.userinfo.title");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login status events are observed on the main thread, so finish runs there, and the
        // subscription is registered with the activity through registerSubscriber.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        handleLoginStatus((Boolean) o);
                    }

                    private void handleLoginStatus(Boolean o) {
                        // Only a false (logged out) status acts; true is ignored. The cast assumes
                        // the stream emits Boolean values.
                        if (!o) {
                            finish();
                        }
                    }
                }));
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        if (titleResId > 0) {
            setTitle(titleResId);
        }
        // Cached so fragments can enable or disable confirm later. If the menu lacks the item it
        // stays null, which setModifyItemEnable tolerates.
        confirmMenuItem = getToolBar().getMenu().findItem(R.id.m4399_menu_confirm);
        getToolBar().setOnMenuItemClickListener(this);

        // The address editor has no confirm action, so its menu item is hidden.
        if(titleResId == R.string.modify_userinfo_address){
            getToolBar().getMenu().findItem(R.id.m4399_menu_confirm).setVisible(false);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Nick and mood show the keyboard at once and pan the window. The address branch leaves
        // the soft input mode unchanged, and any other id starts no fragment.
        if (titleResId == R.string.modify_userinfo_nick) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            nickFragment = new ModifyNickFragment();
            startFragment(nickFragment, getIntent().getExtras());
        } else if (titleResId == R.string.modify_userinfo_mood) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            moodFragment = new ModifyMoodFragment();
            startFragment(moodFragment, getIntent().getExtras());
        }else if(titleResId == R.string.modify_userinfo_address){
            addressFragment = new ModifyAddressFragment();
            startFragment(addressFragment, getIntent().getExtras());
        }
    }

    public void setModifyItemEnable(boolean enable) {
        if (confirmMenuItem != null) confirmMenuItem.setEnabled(enable);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_user_info_modify;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_confirm: {
                // Only nick and mood are dispatched, because the address confirm item is hidden.
                // Each fragment field is non-null only for the title id that created it. The
                // method returns false.
                if (titleResId == R.string.modify_userinfo_nick) {
                    nickFragment.modifyUserNick();
                } else if (titleResId == R.string.modify_userinfo_mood) {
                    moodFragment.ModifyUserMood();
                }
            }
            break;
            default:
                break;
        }
        return false;
    }
}
