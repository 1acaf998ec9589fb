/*
 * Hosts FamilySearchRankViewPagerFragment with page type 1 under a toolbar titled with the family
 * rank string. The toolbar menu's "more" item opens the family more page and logs an analytics
 * event.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseToolBarActivity;

public class FamilyRankListActivity extends BaseToolBarActivity implements Toolbar.OnMenuItemClickListener {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.family.rank.page.type", 1);
        startFragment(new FamilySearchRankViewPagerFragment(), bundle);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.family_chat_rank_item);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_family_rank_list;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the "more" item is handled, and false is returned in every case, so the click is
        // never reported as consumed.
        switch (item.getItemId()) {
            case R.id.m4399_menu_family_more:
                RouteManager.getInstance().openFamilyMore(this);
                UMengEventUtils.onEvent("app_family_rank_more");
                break;
        }
        return false;
    }
}
