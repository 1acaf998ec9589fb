/*
 * Hosts a TopicDetailFragment in the shared container layout, sets the toolbar title from a string
 * resource, and on destroy asks UserCenterManager to clear its temporary SDK user.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseToolBarActivity;

/**
 * 话题详情
 */

public class TopicDetailActivity extends BaseToolBarActivity {
    private TopicDetailFragment topicDetailFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The fragment is created once per instance. startFragment receives null arguments, so no
        // Intent extras reach it.
        if (topicDetailFragment == null) {
            topicDetailFragment = new TopicDetailFragment();
        }
        super.startFragment(topicDetailFragment, null);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolBar().setTitle(R.string.title_topic);
    }


    @Override
    protected String getUmengPageTitle() {
        return "话题详情";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserCenterManager.getInstance().clearSdkTempUser(this);
    }
}
