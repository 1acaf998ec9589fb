/*
 * Hosts GameStrategyVideoDetailFragment in a plain container layout and passes the launching
 * intent's extras to it as its bundle.
 */
package com.m4399.gamecenter.plugin.main.controllers.video;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 视频详情页面
 *
 * @see com.m4399.gamecenter.plugin.main.controllers.video.GameStrategyVideoDetailFragment
 */
public class GameVideoDetailActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.startFragment(new GameStrategyVideoDetailFragment(), getIntent().getExtras());
    }
}
