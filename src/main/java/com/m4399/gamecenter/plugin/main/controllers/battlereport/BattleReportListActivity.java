/*
 * Hosts the two-tab "my games" screen: a playing-games list and a reserved-games list in a
 * swipeable pager, plus a bottom tip bar that leads to the user's game record or to login. Two
 * paths drive the bar. The playing fragment posts an RxBus event on "tag.game.playing.for.bottom",
 * which update() handles. onPageSelected reads that fragment's count and empty flag to slide the
 * bar in or out. RxBus registration in onCreate is paired with unregister in onDestroy. A one-time
 * bounce on the bar is guarded by a stored preference flag.
 */
package com.m4399.gamecenter.plugin.main.controllers.battlereport;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.views.mygames.GamePlayingBottomView;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BattleReportListActivity extends BaseToolBarActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private String[] navTitles;
    /**
     * Order must match navTitles. onPageSelected casts page 0 to BattleReportListFragment, so that
     * class must stay first.
     */
    private Class[] fragmentClasses;
    /**
     * Tab to open first, from the "tag.my.games.tab.index" extra, default 0. It is applied after
     * the tab layout is bound to the pager.
     */
    private int initialTab;
    private GamePlayingBottomView bottomTipBar;
    private TabPageIndicatorAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_my_games;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle("我的游戏");
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        initialTab = intent.getIntExtra("tag.my.games.tab.index", 0);
        navTitles = getResources().getStringArray(R.array.navigation_my_games);
        fragmentClasses = new Class[]{
                BattleReportListFragment.class
                , GameReservedFragment.class
        };
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_indicator);
        SwipeableViewPager viewPager = (SwipeableViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), fragmentClasses, navTitles);

        bottomTipBar = (GamePlayingBottomView) findViewById(R.id.ll_tip_bar);
        // The bar starts hidden and appears only through update() or a page selection.
        bottomTipBar.setVisibility(View.GONE);
        if (bottomTipBar != null) {
            bottomTipBar.setOnClickListener(this);
        }
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            // Keeps every page but the current one alive. With two titles the limit is 1, so both
            // fragments stay created while switching tabs.
            viewPager.setOffscreenPageLimit(navTitles.length - 1);
            if (tabLayout != null) {
                tabLayout.setViewPager(viewPager);
            }
            tabLayout.setCurrentTab(initialTab);
        }
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByActivity(this, tabLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Slides the bar by its own height over 200 ms. A showing bar is made visible first, and a
     * hiding bar stays visible while it slides out and is hidden when the animation ends.
     */
    private void animateBottomBar(final boolean show){
        if(bottomTipBar != null){
            if (show) {
                bottomTipBar.setVisibility(View.VISIBLE);
            }
            int height = bottomTipBar.getHeight();
            // Showing slides from the bar's height down to 0, hiding from 0 to its height. For
            // example, a 120 px bar slides 120 px up into place, or 120 px down out of view.
            int fromY = show?height:0;
            int toY = show?0:height;
            TranslateAnimation tp = new TranslateAnimation(0,0,fromY,toY);
            tp.setDuration(200);
            tp.setInterpolator(new AccelerateDecelerateInterpolator());
            tp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomTipBar.setVisibility(show?View.VISIBLE:View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomTipBar.startAnimation(tp);
        }
    }

    /**
     * Only the tip bar registers this listener. Logged-in users go to their game record, others to
     * the login screen with no extras.
     */
    @Override
    public void onClick(View v) {
        if (UserCenterManager.isLogin()){
            goToGameRecord();
        }else {
            RouteManager.getInstance().openLogin(this, null);
        }
    }

    /**
     * Public because the playing fragment calls it through its host activity. Passes the current
     * nick and ptuid as extras for the user-games screen.
     */
    public void goToGameRecord() {
        String nick = UserCenterManager.getNick();
        String ptuid = UserCenterManager.getPtUid();
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.title.nick", nick);
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptuid);
        RouteManager.getInstance().openUserGames(this,bundle);
    }

    /**
     * A true "intent.extra.game.play.is.empty" shows the bar at once without a slide, refreshes it
     * with login state and count, and may play the guide bounce. False hides the bar at once.
     */
    @Subscribe(tags = {@Tag("tag.game.playing.for.bottom")})
    @Keep
    public void update(Bundle bundle) {
        boolean isGameNull = bundle.getBoolean("intent.extra.game.play.is.empty");
        if (isGameNull){
            int amount = bundle.getInt("intent.extra.game.play.num",0);
            bottomTipBar.setVisibility(View.VISIBLE);
            boolean isLogin = UserCenterManager.isLogin();
            bottomTipBar.updateByLogin(isLogin,amount);
            playGuideAnimation();
        }else {
            bottomTipBar.setVisibility(View.GONE);
        }
    }

    @TargetApi(11)
    private void playGuideAnimation() {
        // The bounce plays only while the stored flag is false. The flag is written true when the
        // delayed run starts, so later calls skip it.
        Boolean isPlayed = (Boolean)Config.getValue(PrefKey.IS_BATTLE_REPORT_PAGE_GUIDE_ANIM_SHOWED);
        if (!isPlayed && bottomTipBar != null) {
            // Keyframes 0, -50, 0, 0 px of translationY are spread over 1000 ms. The bar rises 50
            // px and returns in the first two thirds, then holds still for the last third.
            // setRepeatCount(1) makes it play twice.
            final ObjectAnimator anim = ObjectAnimator.ofFloat(bottomTipBar, "translationY", 0, -50, 0,0);
            anim.setDuration(1000);

            Handler handler = new Handler();
            // Starts after a 400 ms delay on this thread's looper. The shown flag is saved only
            // when the runnable actually runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    anim.setRepeatCount(1);
                    anim.start();
                    Config.setValue(PrefKey.IS_BATTLE_REPORT_PAGE_GUIDE_ANIM_SHOWED, true);
                }
            }, 400);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is always read as the playing fragment, whichever page was selected.
        final BattleReportListFragment fragment = (BattleReportListFragment) pagerAdapter.getItem(0);
        if(fragment!=null){
            if(position==0){
                // On returning to tab 0, the list's bottom padding becomes 40 dp after a 200 ms
                // main-thread timer, matching the 200 ms bar slide so the list leaves room for the
                // bar.
                Observable.timer(200,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if(fragment!=null){
                            RelativeLayout bottomLayout = fragment.getBottomLayout();
                            if(bottomLayout!=null){
                                bottomLayout.setPadding(0,0,0, DensityUtils.dip2px(BattleReportListActivity.this,40));
                            }
                        }
                    }
                });
                int gamePlaCounts = fragment.getGamePlaCounts();
                boolean dataEmpty = fragment.isDataEmpty();
                boolean isLogin = UserCenterManager.isLogin();
                bottomTipBar.updateByLogin(isLogin,gamePlaCounts);
                // The bar slides in only if the playing list holds data. dataEmpty is flipped in
                // the fragment's data callbacks.
                animateBottomBar(!dataEmpty);
            }else{
                // On any other tab the list padding is cleared immediately and the bar slides out.
                RelativeLayout bottomLayout = fragment.getBottomLayout();
                if(bottomLayout!=null){
                    bottomLayout.setPadding(0,0,0,0);
                }
                animateBottomBar(false);
            }

            // Analytics event labelled by which of the two tabs was chosen.
            UMengEventUtils.onEvent("ad_my_game_top_tab", position==0?"正在玩":"已预约");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
