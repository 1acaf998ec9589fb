/*
 * Hosts a two-tab pager of play-task fragments under a toolbar that carries a download menu item.
 * initView builds the tab titles, hands them and the two fragment classes to a
 * TabPageIndicatorAdapter, and binds a SlidingTabLayout to the pager. The fragments raise the
 * second tab's dot through setShowAppendRewardDot. Selecting that tab hides the dot and asks the
 * first fragment to record the read state. The activity is on RxBus between onCreate and
 * onDestroy, so download-change events refresh the toolbar's download count, and onResume flags
 * each fragment already created to reload.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginToolBarActivity;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.makehebi.task.PlayGameTaskManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;

public class PlayHomeActivity extends LoginToolBarActivity implements Toolbar.OnMenuItemClickListener{

    /**
     * The order must match tabTitles; index 1 is the append-reward tab, which onPageSelected and
     * setShowAppendRewardDot refer to by number.
     */
    private Class<?>[] fragmentClasses = new Class<?>[]{
            RecommendGameTaskFragment.class, AppendRewardTaskFragment.class};
    private String[] tabTitles ;
    private SlidingTabLayout tabIndicator;

    //滑动的viewPager
    private SwipeableViewPager viewPager = null;
    private TabPageIndicatorAdapter pagerAdapter = null;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_makemonay_play_home;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_make_money_play_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Titles are built here rather than in a field initializer because getString needs the
        // activity's resources.
        tabTitles = new String[]{getString(R.string.make_hebi_activity_tab_recommend_game), getString(R.string.make_hebi_activity_tab_add_reward)};

        viewPager = (SwipeableViewPager) findViewById(R.id.swipeable_viewpager);
        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), fragmentClasses, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // With two tabs the limit is 1, so both fragments stay alive and onPageSelected can reach
        // fragment 0 while page 1 is showing.
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);//设置viewPage预加载count 为整个viewpage数量减1

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //等于1为附加赚合币任务页
                if (position == 1) {
                    //该方法用于清除dot的
                    setShowAppendRewardDot(false);
                    // size() > 0 makes get(0) a valid index, and the null check skips the call
                    // when the first fragment is not there; the cast requires page 0 to be a
                    // RecommendGameTaskFragment.
                    if(pagerAdapter.getFragments().size() > 0 && pagerAdapter.getFragments().get(0) != null){
                        ((RecommendGameTaskFragment)pagerAdapter.getFragments().get(0)).saveRecommendRedTime();//去除新增红点
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabIndicator = (SlidingTabLayout)findViewById(R.id.tab_indicator);
        // Screen width in pixels is converted to dp and halved, one half per tab; for example,
        // 1080 px at density 3 gives 360 dp, so each tab is 180 dp wide.
        tabIndicator.setTabWidth(DensityUtils.px2dip(this, DeviceUtils.getDeviceWidthPixels(this)) / 2);//将tab平均分配tab宽度，单位dp
        tabIndicator.setViewPager(viewPager);
        showSimHintIfNeeded();
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByActivity(this,tabIndicator);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    @Override
    protected void onResume() {
        // Each fragment already created gets isNeedReloadData set; the cast requires every page
        // fragment to extend BasePlayTaskFragment.
        for (int i = 0; i < pagerAdapter.getFragments().size(); i++) {
            BasePlayTaskFragment baseFragment = (BasePlayTaskFragment) pagerAdapter.getFragments().get(i);
            if(baseFragment != null){
                baseFragment.isNeedReloadData = true;
            }
        }
        super.onResume();
    }

    /**
     * 没有SIM卡时显示提示
     */
    private void showSimHintIfNeeded() {
        // The stub is only inflated when no SIM card is reported, so the hint layout is not built
        // otherwise.
        if(!PlayGameTaskManager.getInstance().hasSimCard()){
            ViewStub viewStub = (ViewStub) findViewById(R.id.tv_sim_hint);
            viewStub.setVisibility(View.VISIBLE);
            TextView titleDescView = (TextView) findViewById(R.id.tv_desc);
            titleDescView.setText(R.string.make_hebi_task_sim_hint);
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(getString(R.string.make_hebi_activity_title));
        // The toolbar carries the screen title as a tag under the download-parameter id.
        getToolBar().setTag(R.id.toolbar_umeng_download_param, getString(R.string.make_hebi_activity_title));
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    /**
     * Tab index 1 is the append-reward tab; RecommendGameTaskFragment calls this with true when
     * new rewards arrive, and onPageSelected calls it with false once the tab is opened.
     */
    public void setShowAppendRewardDot(boolean isShow) {
        if (isShow) {
            tabIndicator.showDot(1);
            tabIndicator.setMsgMargin(1, 1f, 2f);
        } else {
            tabIndicator.hideMsg(1);
        }
    }


    /**
     * Returns false for every item, the download item included, after opening the download
     * manager.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_download: {
                RouteManager.getInstance().openDownloadManager(this);
            }
            break;
        }
        return false;
    }
}
