/*
 * Shows the activity list fragment under a toolbar whose title depends on a list type read from
 * the intent.
 */
package com.m4399.gamecenter.plugin.main.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseToolBarActivity;

/**
 * 功能： 游戏活动
 */

public class ActivitiesListActivity extends BaseToolBarActivity {

    /**
     * -1 means the type has not been read yet, so initData reads the extra only once per instance.
     * A missing extra gives 1.
     */
    private int listType = -1;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);

        if (listType == -1) {
            listType = intent.getIntExtra("intent.extra.activity.list.type", 1);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //此处仅显示游戏活动
        startFragment(new ActivitiesCommListFragment());
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        String title = "";
        // Types 4, 3 and 5 have their own titles. Any other type, including the default 1, leaves
        // the toolbar title as it was.
        if(listType == 4){
            title = getString(R.string.activity_earnmoney_title);
        }else if(listType == 3){
            title = getString(R.string.activity_list_activity_new_game_title);
        }else if(listType == 5){
            title = getString(R.string.activity_list_activity_phone_game_title);
        }
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }

    }

}
