/*
 * Opens the home screen and the screens reached from it under Robolectric. Each test serves JSON
 * for the API paths it needs on a fresh PluginHost, then checks what shows, where views lie and
 * what a tap starts. Game lists come from apps, which numbers games from id 21, so tests can
 * predict the id a tapped name carries. tap climbs to the nearest view with a click listener, and
 * tabView opens a new home and returns one tab fragment's laid-out view. Waits use
 * PluginHost.waitShows and GiftJobTest.waitForText, and started screens are read from the
 * application's queue of started intents.
 */
package com.m4399.gamecenter.plugin.main.home;

import static host.PluginHost.find;
import static host.PluginHost.findType;
import static host.PluginHost.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.ApplicationActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesTabActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.CategoryDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.CustomGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.NecessaryAppActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.NecessaryAppAllActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.NewcomerBoonActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.RecommendAppActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.SandBoxGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopGoodsDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.mycenter.MyCenterFragment;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneFragment;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZonePublishActivity;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.controllers.web.NewcomerJsInterface;
import com.m4399.gamecenter.plugin.main.gift.GiftJobTest;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.views.BubbleView;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.PluginHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main home and the screens it opens, loaded from the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    /**
     * Created fresh for each test and stopped after it.
     */
    private PluginHost host;
    /**
     * A plain, resumed activity used only as the context RouteManager starts each screen from.
     */
    private Activity launcher;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // Does not log out; the test that needs a guest logs out itself.
        host.stop();
    }

    /** The shown view whose text contains text, or null. */
    /** Clicks the nearest view, view or one that holds it, that listens to clicks. */
    static void tap(View view) {
        // Climbs through the parents until a view has a click listener, so a tapped label reaches
        // the row or card that handles it. It stops at the first listener found, which need not be
        // a list cell.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void homeShowsRecommendedGamesAndOpensOne() throws Exception {
        // An image card goes after the fourth game.
        host.serve("app/android/v4.0/game-index.html", "{\"recGame\":[{\"id\":11,\"appname\":\"Star Farm\","
                + "\"packag\":\"com.example.farm\"}," + apps("Sky", 3).substring(1) + ",\"adList\":[{\"type\":3,\"title\":\"Weekend Picks\"}]}");
        RouteManager.getInstance().openMainHome(launcher, null);
        ApplicationActivity home = host.startedActivity(ApplicationActivity.class);
        TextView name = waitShows(home, "Star Farm");
        GiftJobTest.waitForText(home, "Weekend Picks");
        // No trailing tab here, so a GET to this path counts with any parameters.
        assertTrue(host.requests().contains("GET\tapp/android/v4.0/game-index.html"));
        // All five tabs (recommend, zone, game hub, square, my center) are up.
        assertEquals(5, home.getSupportFragmentManager().getFragments().size());
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            // The message is the tab's class name; a null view means that tab never built its
            // layout.
            assertNotNull(tab.getClass().getSimpleName(), tab.getView());
        }

        // Tapping the first game's name must open its detail with id 11.
        tap(name);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("intent.extra.game.id", 0));
    }

    /**
     * A JSON array of count games with ids 20 + i, names made of prefix, a space and i, and
     * packages com.example.app plus i. Example: apps("Puzzle", 2) gives ids 21 and 22, named
     * Puzzle 1 and Puzzle 2.
     */
    private static String apps(String prefix, int count) {
        StringBuilder list = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            // The comma goes before every entry except the first.
            list.append(i > 1 ? "," : "").append("{\"id\":").append(20 + i).append(",\"appname\":\"")
                    .append(prefix).append(' ').append(i).append("\",\"packag\":\"com.example.app").append(i).append("\"}");
        }
        return list.append("]").toString();
    }

    @Test
    public void customListLoadsItsListById() throws Exception {
        // The list id goes in the path after a slash, not in a parameter.
        host.serve("app/android/v4.0/game-custom.html/5", "{\"data\":" + apps("Puzzle", 2) + "}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.custom.game.id", 5);
        bundle.putString("intent.extra.activity.title", "Puzzles");
        RouteManager.getInstance().openCustomList(launcher, bundle);
        CustomGameActivity list = host.startedActivity(CustomGameActivity.class);
        TextView name = waitShows(list, "Puzzle 2");

        tap(name);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Puzzle 2 is the second entry, so its id is 20 + 2 = 22.
        assertEquals(22, next.getIntExtra("intent.extra.game.id", 0));
    }

    @Test
    public void necessaryAppsOpenACategoryWithAllItsApps() throws Exception {
        // Category 7 shows 4 of its 9 apps; the all-apps screen opened from it must ask for
        // category 7.
        host.serve("app/android/v4.0/appRecommend-necessary.html", "{\"necessary\":[{\"title\":\"Tools\","
                + "\"category\":7,\"total\":9,\"show_num\":4,\"data\":" + apps("Tool", 4) + "}]}");
        RouteManager.getInstance().openNecessaryApp(launcher);
        NecessaryAppActivity necessary = host.startedActivity(NecessaryAppActivity.class);
        waitShows(necessary, "Tool 4");

        // Served before the click, so the answer is in place when the all-apps screen loads.
        host.serve("app/android/v3.0/appRecommend-necessaryList.html", "{\"category\":[{\"id\":7,\"name\":\"Tools\"},"
                + "{\"id\":8,\"name\":\"Social\"}],\"data\":" + apps("Handy", 1) + "}");
        // findViewById returns the first category row, which is the only one served.
        necessary.findViewById(R.id.rl_necessary_item_root).performClick();
        NecessaryAppAllActivity all = host.startedActivity(NecessaryAppAllActivity.class);
        waitShows(all, "Handy 1");
        // category=7 right after the tab means it is the first parameter of that request.
        assertTrue(host.requests().contains("appRecommend-necessaryList.html\tcategory=7"));
    }

    @Test
    public void sandboxShowsItsGamesAndOpensOne() throws Exception {
        host.serve("android/box/v4.0/gameCustom-sandbox.html", "{\"list\":" + apps("Sandbox", 1) + "}");
        RouteManager.getInstance().openSandBox(launcher);
        SandBoxGameActivity sandbox = host.startedActivity(SandBoxGameActivity.class);
        tap(waitShows(sandbox, "Sandbox 1"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sandbox 1 is the first entry, so its id is 21.
        assertEquals(21, next.getIntExtra("intent.extra.game.id", 0));
    }

    @Test
    public void categoryTabOpensACategoryTappedByName() throws Exception {
        host.serve("app/android/v3.3/game-category.html", "{\"data\":[{\"id\":3,\"name\":\"Racing\","
                + "\"tags\":[{\"id\":1,\"name\":\"Kart\"}]}]}");
        RouteManager.getInstance().openMainHome(launcher, null);
        ApplicationActivity home = host.startedActivity(ApplicationActivity.class);
        // Taps the category tab by its title string so that tab's list loads and Racing can show.
        tap(waitShows(home, home.getString(R.string.home_fragment_fenlei)));
        tap(waitShows(home, "Racing"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        // Racing's id 3 is carried as the category id extra.
        assertEquals(3, next.getIntExtra("intent.extra.category.id", 0));
    }

    @Test
    public void categoryDetailListsGamesAndSwitchesSubtype() throws Exception {
        // Hot is marked current, and the category id 3 goes in the path.
        host.serve("app/android/v4.0/game-list.html/3", "{\"kind_name\":\"Racing\",\"subtypes\":[{\"title\":\"Hot\","
                + "\"type\":\"hot\",\"current\":1},{\"title\":\"Latest\",\"type\":\"latest\"}],\"data\":" + apps("Kart", 1) + "}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.category.id", 3);
        RouteManager.getInstance().openCategoryDetail(launcher, bundle);
        CategoryDetailActivity category = host.startedActivity(CategoryDetailActivity.class);
        waitShows(category, "Kart 1");

        tap(waitShows(category, "Latest"));
        // Tapping Latest must bring a request whose line contains subtype=latest.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains("subtype=latest");
            }
        });
    }

    @Test
    public void categoryDetailShowsEveryTabItsListSends() throws Exception {
        host.serve("app/android/v4.0/game-list.html/3", "{\"kind_name\":\"Racing\",\"subtypes\":[{\"title\":\"Hot\","
                + "\"type\":\"hot\",\"current\":1},{\"title\":\"Latest\",\"type\":\"latest\"},{\"title\":\"Top\",\"type\":\"top\"},"
                + "{\"title\":\"Classic\",\"type\":\"classic\"}],\"data\":" + apps("Kart", 1) + "}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.category.id", 3);
        RouteManager.getInstance().openCategoryDetail(launcher, bundle);
        CategoryDetailActivity category = host.startedActivity(CategoryDetailActivity.class);
        waitShows(category, "Kart 1");
        // With four subtypes served, waiting for the last one, Classic, checks that the tab strip
        // shows every one.
        waitShows(category, "Classic");
    }

    @Test
    public void recommendedAppOpensItsDetail() throws Exception {
        host.serve("app/android/v4.0/appRecommend-recommend.html", "{\"data\":" + apps("Camera", 1) + "}");
        RouteManager.getInstance().openRecommendApp(launcher, null);
        RecommendAppActivity apps = host.startedActivity(RecommendAppActivity.class);
        TextView name = waitShows(apps, "Camera 1");

        tap(name);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The detail asks for the app by id 21, the id of Camera 1, as its first
                // parameter.
                return host.requests().contains("appRecommend-info.html\tid=21");
            }
        });
    }

    @Test
    public void newcomerPageLoadsGuideAndOpensExchange() throws Exception {
        // Points the guide URL at the host, so the page loads from it and the exact URL can be
        // compared below.
        Config.setValue(PrefKey.NEW_USER_GUIDE_URL, host.baseUrl() + "newcomer.html");
        RouteManager.getInstance().openNewcomer(launcher);
        NewcomerBoonActivity newcomer = host.startedActivity(NewcomerBoonActivity.class);
        // findType looks up the WebViewLayout under the decor view to reach its WebView.
        WebView page = findType(newcomer.getWindow().getDecorView(), WebViewLayout.class).getWebView();
        assertEquals(host.baseUrl() + "newcomer.html", shadowOf(page).getLastLoadedUrl());

        // The page's script asks for a goods exchange through its "android" bridge.
        NewcomerJsInterface bridge = (NewcomerJsInterface) shadowOf(page).getJavascriptInterface("android");
        // An exchange for goods id 6 must start the goods detail screen.
        bridge.onJsGetExchange("{\"id\":6,\"title\":\"Gift pack\"}");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newcomerTaskInfoFromTheBridgeThreadDoesNotCrash() throws Exception {
        Config.setValue(PrefKey.NEW_USER_GUIDE_URL, host.baseUrl() + "newcomer.html");
        RouteManager.getInstance().openNewcomer(launcher);
        NewcomerBoonActivity newcomer = host.startedActivity(NewcomerBoonActivity.class);
        WebView page = findType(newcomer.getWindow().getDecorView(), WebViewLayout.class).getWebView();
        final NewcomerJsInterface bridge = (NewcomerJsInterface) shadowOf(page).getJavascriptInterface("android");

        // The page's script calls back on the web bridge thread, which has no message loop.
        final Throwable[] failure = new Throwable[1];
        // A plain thread has no Looper, so any code on this path that needs one on the calling
        // thread would throw here.
        Thread bridgeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bridge.onJsGetTaskInfo("{}");
                } catch (Throwable e) {
                    // Kept for the assert on the test thread, because an exception thrown on
                    // another thread does not fail a JUnit test by itself.
                    failure[0] = e;
                }
            }
        });
        bridgeThread.start();
        // Waits at most 10 seconds for the call to end.
        bridgeThread.join(10000);
        assertEquals(null, failure[0]);
    }

    /** The view of the home's tab fragment of the type, laid out. */
    private View tabView(Class<? extends Fragment> type) throws Exception {
        // Each call opens a new home, so a test that calls twice, as the my center test does after
        // logging in, gets a tab built for the new state.
        RouteManager.getInstance().openMainHome(launcher, null);
        ApplicationActivity home = host.startedActivity(ApplicationActivity.class);
        // Runs the main looper's pending tasks so the tab fragments are attached and have views.
        ShadowLooper.idleMainLooper();
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab.getView();
            }
        }
        // A missing tab fails the test and names the type.
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void zoneTabHeaderClearsToolbarAndPublishIconOpensPublish() throws Exception {
        // Logged in, so the zone tab shows the user header with the avatar checked below.
        host.login("1001", "{}");
        View zone = tabView(ZoneFragment.class);
        int[] toolbar = new int[2];
        int[] avatar = new int[2];
        zone.findViewById(R.id.toolbar).getLocationOnScreen(toolbar);
        zone.findViewById(R.id.user_icon).getLocationOnScreen(avatar);
        // The avatar's top must sit at or below the toolbar's bottom edge, so the toolbar does not
        // cover the header.
        assertTrue(avatar[1] >= toolbar[1] + zone.findViewById(R.id.toolbar).getHeight());

        View publish = zone.findViewById(R.id.iv_menu_item_publish);
        // A zero width or height would mean the publish icon takes no space.
        assertTrue(publish.getWidth() > 0 && publish.getHeight() > 0);
        publish.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZonePublishActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void zoneTabWithNoFeedsKeepsPublishOnScreen() throws Exception {
        host.login("1001", "{}");
        // An empty feed list, so the zone shows its empty view.
        host.serve("app/feed/v3.9/follow.html", "{\"data\":[]}");
        View zone = tabView(ZoneFragment.class);
        ApplicationActivity home = (ApplicationActivity) zone.getContext();
        // Straight to the tab: with nothing drawn, a smooth scroll of the pager would never end.
        findType(home.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1, false);
        waitShows(home, home.getString(R.string.empty_data_tip));
        // The empty view lies under the toolbar, so 发布 is still on screen and opens the publish page.
        final View publish = zone.findViewById(R.id.iv_menu_item_publish);
        // Polls until some part of the icon with nonzero size is visible in the window.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Rect onScreen = new Rect();
                return publish.getGlobalVisibleRect(onScreen) && onScreen.width() > 0 && onScreen.height() > 0;
            }
        });
        publish.performClick();
        assertEquals(ZonePublishActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zoneTabHeaderShowsSixHotTopics() throws Exception {
        host.login("1001", "{}");
        // Builds six topics with string ids "1" to "6", named Topic 1 to Topic 6 and joined by
        // commas.
        String topics = "";
        for (int i = 1; i <= 6; i++) {
            topics += (i > 1 ? "," : "") + "{\"id\":\"" + i + "\",\"name\":\"Topic " + i + "\"}";
        }
        host.serve("app/feed/v3.9/follow.html", "{\"data\":[{\"id\":11,\"type\":\"say\",\"content\":\"Zone text\","
                + "\"user\":{\"pt_uid\":\"2002\",\"nick\":\"Bob\"}}],\"hotTopic\":{\"data\":[" + topics + "]}}");
        View zone = tabView(ZoneFragment.class);
        ApplicationActivity home = (ApplicationActivity) zone.getContext();
        // Goes straight to item 1 without a smooth scroll, as the empty-zone test does.
        findType(home.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1, false);
        waitShows(home, "Zone text");
        // Topic 6 showing means the header holds all six topics.
        waitShows(home, "Topic 6");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void squareTabBlocksShowWholeAndOpenTheirScreens() throws Exception {
        // Two links, two recommended activities with a long second title, empty circle, top and
        // gift lists, and num_act 15.
        host.serve("app/android/v3.4/custom-square.html", "{\"links\":[{\"url\":\"http://x/1\"},{\"url\":\"http://x/2\"}],"
                + "\"recommend\":[{\"id\":31,\"title\":\"Summer Fest\"},{\"id\":32,\"title\":\"Winter Cup Grand Finals Week\"}],"
                + "\"hotCircle\":[],\"top\":[],\"gift\":{\"getList\":[]},\"num_act\":15}");
        RouteManager.getInstance().openMainHome(launcher, null);
        ApplicationActivity home = host.startedActivity(ApplicationActivity.class);
        // Index 3 selects the square tab.
        home.onTabSelect(3);
        TextView name = waitShows(home, "Winter Cup Grand Finals Week");
        // Lets posted layout work finish before any size is read.
        ShadowLooper.idleMainLooper();
        // The activity name is laid out at its own width, not at its 120dp placeholder's.
        assertTrue(name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
        // The root view reached from the first recommended title scopes the lookups below.
        View square = find(home.getWindow().getDecorView(), "Summer Fest").getRootView();
        assertTrue(square.findViewById(R.id.linkImageView).getHeight() > 0);
        // The activity block's footer must take space and open the activities tab screen.
        View footer = square.findViewById(R.id.activityBlockView).findViewById(R.id.block_footer_bg);
        assertTrue(footer.getHeight() > 0);
        footer.performClick();
        assertEquals(ActivitiesTabActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCenterHeaderShowsLoginOnlyToAGuest() throws Exception {
        // Starts as a guest, whatever an earlier test left signed in.
        UserCenterManager.getInstance().logout();
        View guest = tabView(MyCenterFragment.class);
        assertTrue(guest.findViewById(R.id.btn_login).isShown());
        assertFalse(guest.findViewById(R.id.tv_user_name).isShown());

        // After logging in, a second home is opened, whose header must hide the login button and
        // show the nick.
        host.login("1001", "{}");
        View user = tabView(MyCenterFragment.class);
        assertFalse(user.findViewById(R.id.btn_login).isShown());
        assertNotNull(find(user, "Nick1001"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void dailySignBubbleStandsAtTheMenusAndTheCoinRowTakesTheFirstTap() throws Exception {
        host.login("1001", "{}");
        // Three menus with types 1, 10 and 3, and 120 in the info's hebi field.
        host.serve("app/android/v3.2/user-profile.html", "{\"info\":{\"hebi\":120},\"menus\":[{\"title\":\"我的游戏\","
                + "\"type\":1},{\"title\":\"每日签到\",\"type\":10},{\"title\":\"我的礼包\",\"type\":3}]}");
        final View me = tabView(MyCenterFragment.class);
        ((ApplicationActivity) me.getContext()).onTabSelect(4);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until a BubbleView exists under the tab.
                return findType(me, BubbleView.class) != null;
            }
        });
        // Runs main looper work posted up to a second ahead, so delayed placement is done before
        // positions are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The bubble stands 80dp into the menu grid, under the header's coin row.
        int[] tab = new int[2];
        int[] grid = new int[2];
        int[] bubble = new int[2];
        int[] coins = new int[2];
        me.getLocationInWindow(tab);
        me.findViewById(R.id.userMenuGridView).getLocationInWindow(grid);
        findType(me, BubbleView.class).getLocationInWindow(bubble);
        // With density 2 the bubble's top must equal the grid's top + round(80 × 2.0), which is
        // the grid's top + 160 pixels.
        assertEquals(grid[1] + Math.round(80 * me.getResources().getDisplayMetrics().density), bubble[1]);
        // A tap on the coin row reaches it: the coins are asked for again.
        View row = me.findViewById(R.id.ll_hebi_num);
        row.getLocationInWindow(coins);
        // The events go to the tab view, so coordinates are taken relative to it: the row's window
        // position minus the tab's, plus half the row's size, lands on the row's centre.
        float x = coins[0] - tab[0] + row.getWidth() / 2f;
        float y = coins[1] - tab[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap that must reach the coin row
        // through anything drawn over it.
        me.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        me.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A new coin request after the tap proves the row received the tap.
                return host.requests().contains("GET\tservice/android/v1.0/hebiUser-hebi.html");
            }
        });
    }

}
