/*
 * Header row holder for the home page that finds six child widgets in initView: two grid layouts,
 * a plain ad view, a speed index view, a battle report entry and an upgrade index view. It binds
 * no data itself; callers fetch each widget through its getter and fill it, so the getters return
 * null until initView has run.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.home.BattleReportEntryView;
import com.m4399.gamecenter.plugin.main.views.home.HomeHeightSpeedIndexView;
import com.m4399.gamecenter.plugin.main.views.upgrade.AppUpgradeIndexView;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

public class HomeHeaderViewHolder extends RecyclerQuickViewHolder {

    private GridViewLayout adGridView;
    private GridViewLayout tagGridView;
    private BattleReportEntryView battleReportView;
    private AppUpgradeIndexView appUpgradeIndexView;
    private View adView;
    private HomeHeightSpeedIndexView homeHeightSpeedIndexView;


    public HomeHeaderViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    public GridViewLayout getAdGridView() {
        return adGridView;
    }

    public GridViewLayout getTagGridView() {
        return tagGridView;
    }

    public BattleReportEntryView getBattleReportView() {
        return battleReportView;
    }

    public AppUpgradeIndexView getAppUpgradeIndexView() {
        return appUpgradeIndexView;
    }

    public View getAdView() {
        return adView;
    }

    public HomeHeightSpeedIndexView getHomeHeightSpeedIndexView() {
        return homeHeightSpeedIndexView;
    }

    @Override
    protected void initView() {
        // Each cast needs the layout to give that id a view of the matching type; the ad view is
        // kept as a plain View and needs no cast.
        adGridView = (GridViewLayout) findViewById(R.id.adGridView);
        tagGridView = (GridViewLayout) findViewById(R.id.tagGridView);
        adView = findViewById(R.id.v_ad);
        homeHeightSpeedIndexView= (HomeHeightSpeedIndexView) findViewById(R.id.height_speed_index_view);
        battleReportView = (BattleReportEntryView)findViewById(R.id.battle_report_view);
        appUpgradeIndexView = (AppUpgradeIndexView) findViewById(R.id.app_upgrade_view);
    }


}
