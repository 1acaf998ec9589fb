/*
 * Shows the fixed report-result layout under a navigation toolbar titled with the report string.
 * initView binds nothing because the page carries no data, and isSupportToolBar returning true
 * enables the toolbar.
 */
package com.m4399.gamecenter.plugin.main.controllers.report;

import android.os.Bundle;
import android.view.ViewGroup;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseFragment;

/**
 * 举报，显示举报结果fragment
 */
public class ReportResultFragment extends BaseFragment {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_report_result;
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
    }

    @Override
    protected boolean isSupportToolBar() {
        return true;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.report);
    }
}
