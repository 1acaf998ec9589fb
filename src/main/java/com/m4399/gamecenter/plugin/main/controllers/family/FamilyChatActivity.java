/*
 * Hosts the family group chat and keeps only one chat screen alive. Each instance listens on RxBus
 * for the onActivityResume event and finishes itself when another FamilyChatActivity resumes. The
 * static sLatestChatActivity marks the newest instance, so only its destruction tells
 * FamilyChatActivityTracker that the chat is closed. The screen also turns on heads-up tips on
 * creation and clears a heads-up count on resume. It hands back presses to its fragment and
 * permission results to PermissionManager.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatActivityTracker;
import com.m4399.gamecenter.plugin.main.manager.message.HeadsupNotifyManager;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.support.controllers.ActivityOnEvent;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.permission.PermissionManager;

/**
 * 家族群聊界面容器
 */

public class FamilyChatActivity extends LoginProtectedActivity {
    private FamilyChatHolderFragment holderFragment;
    /**
     * The newest created instance; set in initView and cleared only by that same instance's
     * onDestroy.
     */
    private static FamilyChatActivity sLatestChatActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushPayloadHandler.setIsShowHeadsupTips(true);
        // The check keeps a repeated call from registering twice; the registration is undone in
        // onDestroy.
        if (!RxBus.get().isRegistered(this))
            RxBus.get().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HeadsupNotifyManager.getInstance().clearCount(2);
    }

    @Subscribe(tags = {@Tag("onActivityResume")})
    @Keep()
    public void onActivityResume(ActivityOnEvent event){
        BaseActivity activity =  event.getContext();
        // Finishes this older instance when a different chat activity resumes, so a newly opened
        // chat replaces it.
        if (activity instanceof FamilyChatActivity && !this.equals(activity))
            finish();
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_family_chat;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        holderFragment = new FamilyChatHolderFragment();
        // The intent extras are passed on to the holder fragment.
        startFragment(holderFragment, getIntent().getExtras());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sLatestChatActivity = this;
        FamilyChatActivityTracker.getInstance().setIsFamilyChatActivityOpen(true);
    }

    @Override
    protected String getUmengPageTitle() {
        return "家族会话";
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment while it is attached; otherwise the default handling closes
        // the activity.
        if (holderFragment != null && holderFragment.getActivity() != null) {
            holderFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When a newer instance finishes an older one, the open flag stays set, since the newer
        // chat is still open.
        if (sLatestChatActivity == null || sLatestChatActivity == this) {
            sLatestChatActivity = null;
            FamilyChatActivityTracker.getInstance().setIsFamilyChatActivityOpen(false);
        }
        PermissionManager.getInstance().setPermissionConfig(null);
        MessageManager.getInstance().pullMessage(null);
        if (RxBus.get().isRegistered(this))
            RxBus.get().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
