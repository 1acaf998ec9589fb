package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class NetGameActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Hosts the net game list with a null argument bundle.
        startFragment(new NetGameFragment(), null);
    }
}
