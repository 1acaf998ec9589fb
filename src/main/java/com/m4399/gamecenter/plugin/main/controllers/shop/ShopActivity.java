/*
 * Main shop screen: a swipeable pager with four tabs (exchange, dress-up, theme, emoji) under a
 * toolbar that shows the user's coin count, a tap-to-refresh view and an overflow menu. initData
 * reads the starting tab and the source key from the intent. initView builds the pager and the tab
 * strip. initToolBar builds the coin view and chooses between a network load and the cached count.
 * Two subscriptions keep the toolbar current: a user-info stream redraws the count, and an RxBus
 * login event shows or hides the coin view and the account menu items. Tabs 1 to 3 can carry a red
 * dot whose timestamp, set by updateTabRedPoint, is saved to Config once that tab is opened.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.controllers.OnDoubleClickListener;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.SwipeableViewPager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 商城兑换主界面
 */
public class ShopActivity extends BaseToolBarActivity implements ViewPager.OnPageChangeListener,
        Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Equals the emoji tab's index, since ShopEmojiFragment is fourth in tabFragments.
     */
    public static final int JUMP_INTO_EMOJI_TAB = 3;
    public static final String FROM_MY_CENTER_KEY = "MyCenter";
    /**
     * Matches the literal "Web" that initToolBar compares fromKey against to force a fresh coin
     * load.
     */
    public static final String FROM_WEB = "Web";
    public static final String FROM_FAVORITE = "favorite";
    private SwipeableViewPager viewPager;
    private TabPageIndicatorAdapter pagerAdapter;
    /**
     * Starting tab index taken from the intent; 0 when the extra is absent. It is applied to the
     * tab strip in initView.
     */
    private int currentTab = 0;
    private SlidingTabLayout tabLayout;
    /**
     * Filled in initView in the same order as tabFragments, so index i names fragment i.
     */
    private String[] tabTitles = new String[4];
    private Class<?>[] tabFragments = new Class<?>[]
            {ShopExchangeFragment.class,ShopHeadgearFragment.class, ShopThemeFragment.class, ShopEmojiFragment.class};

    private View hebiView;
    private TextView hebiNumText;
    private CoinsProvider hebiLoader;
    private ImageView refreshIcon;
    /**
     * When true, onPageSelected skips its UMeng event but still commits the structured stat.
     */
    private boolean ignoreUmeng;

    /**
     * Red-dot timestamps for tabs 1, 2 and 3, set by updateTabRedPoint. A value of 0 means none
     * was recorded, and nothing is saved for that tab.
     */
    private long headgearTabViewTime;
    private long themeTabViewTime;
    private long emojiTabViewTime;
    /**
     * Source key from the intent; here only the value "Web" changes behaviour.
     */
    private String fromKey;

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        currentTab = intent.getIntExtra("com.m4399.gamecenter.tab.current.item",0);
        fromKey = intent.getStringExtra("intent.extra.from.key");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_secondary_page_container_tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is handed to registerSubscriber and observed on the main thread,
        // because its handler touches toolbar views.
        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String property) {
                        onUserInfoChanged(property);
                    }
                    private void onUserInfoChanged(String property) {
                        // Only a change of the "mHebiNum" property redraws the count; other
                        // properties are ignored.
                        if ("mHebiNum".equals(property)) {
                            updateHebiNumText();
                        }
                    }
                }));
        // Registers this activity so the @Subscribe method onLoginStatusChanged receives login
        // events. It is paired with the unregister call in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tabTitles[0] = getString(R.string.mycenter_hebi_exchange);
        tabTitles[1] = getString(R.string.shop_tab_dress_up_title);
        tabTitles[2] = getString(R.string.shop_tab_theme_title);
        tabTitles[3] = getString(R.string.shop_tab_emoji_title);

        viewPager = (SwipeableViewPager) findViewById(R.id.swipeable_viewpager);
        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), tabFragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of length minus one (3) keeps all four pages alive while they are off screen.
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        viewPager.addOnPageChangeListener(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_indicator);
        tabLayout.setViewPager(viewPager);
        // The device width is converted from pixels to dp and split four ways; for example, 360 dp
        // gives each tab 90 dp.
        tabLayout.setTabWidth(DensityUtils.px2dip(this, DeviceUtils.getDeviceWidthPixels(this))/4);
        // Called after setViewPager so the strip and the pager both start on the tab from the
        // intent.
        tabLayout.setCurrentTab(currentTab);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByActivity(this, tabLayout);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.mycenter_shop);

        getToolBar().setOnMenuItemClickListener(this);
        getToolBar().setOverflowIcon(getResources().getDrawable(R.mipmap.m4399_png_toolbar_over_flow_icon));

        hebiView = LayoutInflater.from(this).inflate(R.layout.m4399_view_refresh_hebi, getToolBar(), false);
        hebiNumText = (TextView) hebiView.findViewById(R.id.tv_hebi_num);
        refreshIcon = (ImageView) hebiView.findViewById(R.id.iv_hebi_refresh);
        hebiView.setOnClickListener(this);
        // The coin view is inflated against the toolbar to get matching layout params, then added
        // to the toolbar explicitly.
        getToolBar().addView(hebiView);

        // A double tap on the toolbar scrolls the current page to the top, but only when that page
        // is a pull-to-refresh list fragment; other fragments ignore it.
        getToolBar().setOnClickListener(new OnDoubleClickListener() {
            @Override
            protected void onDoubleClick(View view) {
                if (getCurrentFragment() instanceof PullToRefreshRecyclerFragment) {
                    ((PullToRefreshRecyclerFragment)getCurrentFragment()).scrollToTop();
                }
            }
        });

        if(UserCenterManager.isLogin()) {
            // A fresh load runs when the screen was opened from the web or when the cached count
            // is 0. Otherwise the cached count is shown without a request.
            if("Web".equals(fromKey) || UserCenterManager.getHebiNum() == 0) {
                loadHebiNum(false);
            }else {
                updateHebiNumText();
            }
            hebiView.setVisibility(View.VISIBLE);
            // The same four-item visibility rule is repeated in onLoginStatusChanged, so both
            // places must change together.
            getToolBar().getMenu().findItem(R.id.m4399_menu_search_record).setVisible(true);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_headgear).setVisible(true);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_theme).setVisible(true);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_emoji).setVisible(true);
        }else{
            getToolBar().getMenu().findItem(R.id.m4399_menu_search_record).setVisible(false);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_headgear).setVisible(false);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_theme).setVisible(false);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_emoji).setVisible(false);
            hebiView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_shop;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each known item opens its screen and sets a UMeng type label and a stat. Unknown items
        // leave the map empty and the stat null, so nothing is logged for them.
        Bundle bundle = new Bundle();
        RouteManager routerManager = RouteManager.getInstance();
        Map<String, String> umengParamMap = new HashMap<>();
        ShopStat stat = null;
        switch (item.getItemId()) {
            case R.id.m4399_menu_search_record:
                // Opens the record screen on its tab 1.
                bundle.putInt("com.m4399.gamecenter.tab.current.item",1);
                routerManager.openRecord(this, bundle);
                umengParamMap.put("type", "查记录");
                stat = ShopStat.SHOP_RECORD;
                break;
            case R.id.m4399_menu_my_headgear:
                routerManager.openShopHeadgearSelect(this);
                umengParamMap.put("type", "我的装扮");
                stat = ShopStat.MY_DRESS_UP;
                break;
            case R.id.m4399_menu_my_theme:
                routerManager.openShopMyTheme(this);
                umengParamMap.put("type", "我的主题");
                stat = ShopStat.MY_THEME;
                break;
            case R.id.m4399_menu_my_emoji:
                routerManager.openShopMyEmoji(this);
                umengParamMap.put("type", "我的表情");
                stat = ShopStat.MY_STICKER;
                break;
            case R.id.m4399_menu_help:
                bundle.putString("intent.extra.from.key","shop");
                routerManager.openSmallAssistant(this, bundle);
                umengParamMap.put("type", "帮助");
                stat = ShopStat.SHOP_HELP;
                break;
            default:
                break;
        }
        if (!umengParamMap.isEmpty()) {
            UMengEventUtils.onEvent("exchange_more_item_click", umengParamMap);
        }
        if (stat != null) {
            UmengStructureUtils.commitStat(stat);
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        String umeng = "";
        ShopStat stat = null;
        switch (position) {
            case 0:
                umeng = "ad_shop_exchange_tab";
                stat = ShopStat.SHOP_EXCHANGE;
                break;
            case 1:
                // The red-dot time is persisted only if updateTabRedPoint recorded one, and then
                // the dot is hidden. For example, updateTabRedPoint(true, 2, t) followed by
                // selecting tab 2 saves t under THEME_TAB_VIEW_TIME.
                if(headgearTabViewTime != 0) {
                    Config.setValue(PrefKey.HEADGEAR_TAB_VIEW_TIME, headgearTabViewTime);
                }
                tabLayout.hideMsg(1);
                umeng = "ad_shop_dressup_tab";
                stat = ShopStat.SHOP_DRESS_UP;
                break;
            case 2:
                if(themeTabViewTime != 0) {
                    Config.setValue(PrefKey.THEME_TAB_VIEW_TIME, themeTabViewTime);
                }
                tabLayout.hideMsg(2);
                umeng = "ad_shop_theme_tab";
                stat = ShopStat.SHOP_THEME;
                break;
            case 3:
                if(emojiTabViewTime != 0) {
                    Config.setValue(PrefKey.EMOJI_TAB_VIEW_TIME, emojiTabViewTime);
                }
                tabLayout.hideMsg(3);
                umeng = "ad_shop_expression_tab_click";
                stat = ShopStat.SHOP_STICKER;
                break;
            default:
                break;
        }
        // An empty umeng value means an index outside 0 to 3, and for such an index neither an
        // event nor a stat is sent.
        if (!TextUtils.isEmpty(umeng) && !ignoreUmeng) {
            UMengEventUtils.onEvent(umeng);
        }
        if(stat != null) {
            UmengStructureUtils.commitStat(stat);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    private void updateHebiNumText (){
        // Guards against calls made before initToolBar has created the text view, such as from the
        // user-info subscription.
        if (hebiNumText!=null) {
            String hebi = getString(R.string.mycenter_hebi_num, UserCenterManager.getHebiNum());
            hebiNumText.setText(hebi);
        }
    }

    public void setIgnoredUmeng(boolean ignore) {
        ignoreUmeng = ignore;
    }

    private void loadHebiNum(final boolean refresh) {
        // Created once and reused for later refreshes.
        if (hebiLoader == null) {
            hebiLoader = new CoinsProvider();
        }
        hebiLoader.loadData(new ILoadPageEventListener() {
                @Override
                public void onSuccess() {
                    // Stops the spin that onClick started on the refresh icon.
                    refreshIcon.clearAnimation();
                    updateHebiNumText();
                    // Stores the fetched coin count in UserCenterManager.
                    UserCenterManager.setHebiNum(hebiLoader.getCoins());
                    // Only user-triggered refreshes confirm success with a toast; the silent loads
                    // from initToolBar and from login show none.
                    if (refresh) {
                        ToastUtils.showToast(getBaseContext(),R.string.refresh_success);
                    }
                }

                @Override
                public void onBefore() {
                }

                @Override
                public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject extraData) {
                    // On failure the cached count is still drawn when it is 0, so the text gets
                    // filled in even though the load failed.
                    if (UserCenterManager.getHebiNum()==0){
                        updateHebiNumText();
                    }
                    refreshIcon.clearAnimation();
                    // The failure tip is built from the exception, the status code and the
                    // response content.
                    ToastUtils.showToast(getBaseContext(), HttpResultTipUtils.getFailureTip(getBaseContext(), e, statusCode, content));
                }
            });
    }

    /**
     * When show is true, a dot is drawn on tab idx with a margin; when false, the dot is hidden.
     * For idx 1 to 3 the time is also recorded for onPageSelected to persist; any other index only
     * toggles the dot.
     */
    public void updateTabRedPoint(boolean show, int idx, long time) {
        if(show) {
            tabLayout.showDot(idx);
            tabLayout.setMsgMargin(idx, 1, 2);
        }else {
            tabLayout.hideMsg(idx);
        }
        switch (idx) {
            case 1:
                headgearTabViewTime = time;
                break;
            case 2:
                themeTabViewTime = time;
                break;
            case 3:
                emojiTabViewTime = time;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_refresh_hebi:
                // A rotation with a linear interpolator spins the icon at a constant speed until a
                // load callback clears it.
                Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.m4399_anim_refresh_rotate);
                LinearInterpolator lin = new LinearInterpolator();
                anim.setInterpolator(lin);
                refreshIcon.setAnimation(anim);
                // Passing refresh as true makes a successful load show a toast.
                loadHebiNum(true);
                UMengEventUtils.onEvent("shop_refresh_hebi");
                UmengStructureUtils.commitStat(ShopStat.SHOP_REFRESH);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the RxBus registration made in onCreate, so the bus stops delivering events to
        // this activity.
        RxBus.get().unregister(this);
    }

    /**
     * 监听登录状态
     *
     * @param isLogin 登录状态
     */
    @Subscribe(tags = {@Tag("onLoginStatusChanged")})
    @Keep
    public void onLoginStatusChanged(Boolean isLogin) {
        // On login the count is always fetched, unlike in initToolBar, which may reuse the cached
        // value.
        if (isLogin) {
            loadHebiNum(false);
            hebiView.setVisibility(View.VISIBLE);
            getToolBar().getMenu().findItem(R.id.m4399_menu_search_record).setVisible(true);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_headgear).setVisible(true);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_theme).setVisible(true);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_emoji).setVisible(true);
        } else {
            getToolBar().getMenu().findItem(R.id.m4399_menu_search_record).setVisible(false);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_headgear).setVisible(false);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_theme).setVisible(false);
            getToolBar().getMenu().findItem(R.id.m4399_menu_my_emoji).setVisible(false);
            hebiView.setVisibility(View.GONE);
        }
    }
}
