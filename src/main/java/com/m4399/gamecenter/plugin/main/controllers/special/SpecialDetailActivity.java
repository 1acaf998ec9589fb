/*
 * Hosts the special album detail screen: it inflates a plain container layout, starts one
 * SpecialDetailFragment with the intent's extras as its arguments, keeps the soft keyboard hidden,
 * and answers the install task flag query from that fragment's page data provider.
 */
package com.m4399.gamecenter.plugin.main.controllers.special;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.task.TaskFlagProvider;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.support.controllers.BaseActivity;

/**
 * 专辑详情页
 */
public class SpecialDetailActivity extends BaseActivity implements TaskFlagProvider {

    /**
     * Created with the activity and never reassigned, so getInstallTaskFlag reaches the same
     * fragment instance that initView starts.
     */
    private SpecialDetailFragment detailFragment = new SpecialDetailFragment();

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(detailFragment, getIntent().getExtras());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected String getUmengPageTitle() {
        return "专辑详情";
    }

    @Override
    public String getInstallTaskFlag() {
        return TaskManager.getInstallTaskFlag(detailFragment.getPageDataProvider());
    }
}
