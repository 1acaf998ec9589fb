/*
 * Hosts CustomGameFragment in a container layout and passes the intent's extras on as the
 * fragment's arguments. When launched from a web link, initData first copies the URI's id and
 * title parameters into those same extras, so both launch paths hand the fragment the same keys.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.m4399.framework.helpers.IntentHelper;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 自定义游戏列表Activity
 */

public class CustomGameActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        if (IntentHelper.isStartByWeb(intent)) {
            ArrayMap arrayMap = IntentHelper.getUriParams(intent);
            // A missing or non-numeric id param leaves the id extra unset.
            try {
                intent.putExtra("intent.extra.custom.game.id", Integer.valueOf((String) arrayMap.get("id")).intValue());
            } catch (NumberFormatException e) {
                // id extra stays unset
            }
            // A missing title parameter stores a null string, which the fragment's toolbar treats
            // like an empty title and replaces with the default one.
            intent.putExtra("intent.extra.activity.title", (String) arrayMap.get("title"));
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        CustomGameFragment fragment = new CustomGameFragment();
        Bundle arguments = getIntent().getExtras();
        startFragment(fragment, arguments);
    }
}
