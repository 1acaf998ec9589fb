/*
 * Tests the game detail page and the list, video, comment, award and report pages reached from it,
 * with no login. Each test serves canned JSON for the API paths it needs, opens a page through
 * RouteManager from a bare launcher activity and takes the started page from host.startedActivity.
 * It then polls for texts, button labels or request-log entries. Shared helpers open game 7 on
 * Wi-Fi, poll a button's text, hand text waits to GiftJobTest and click the RecyclerView cell that
 * holds a view. One test points the API host at a silent local socket and restores it in finally,
 * because system properties persist for the whole JVM.
 */
package com.m4399.gamecenter.plugin.main.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.framework.BaseApplication;
import com.m4399.gamecenter.plugin.main.PluginCommand;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameCommentPublishActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameDetailPlayFragment;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameFamilyActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameRecommendNewsListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameReportActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameStrategyInfoListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameStrategyVideoListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.PlayerVideoListActivity;
import com.m4399.gamecenter.plugin.main.controllers.video.GameVideoDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.video.VideoPlayActivityNew;
import com.m4399.gamecenter.plugin.main.gift.GiftJobTest;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;


import host.PluginHost;

/**
 * Game detail: the detail page and the pages it leads to (videos, strategies, report, family).
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailJobTest {
    /**
     * Created in start for each test and stopped in stop; no login is made in this class.
     */
    private PluginHost host;
    private Activity launcher;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void detailShowsGameAndOpensReport() throws Exception {
        // Game 7's info provides the intro text waited on below, news_tab 1, and a report_url on
        // the host that the report page must load.
        host.serve("app/android/v4.0/game-info.html", "{\"id\":7,\"appname\":\"Star Farm\",\"packag\":\"com.star.farm\","
                + "\"appinfo\":\"Grow stars on a farm\",\"version\":\"1.2\",\"size_byte\":2048,\"downurl\":\"files/farm.apk\","
                + "\"state\":1,\"news_tab\":1,\"report_url\":\"" + host.baseUrl() + "report.html\",\"comment\":{\"score\":\"8.5\",\"num\":\"3\"}}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", 7);
        RouteManager.getInstance().openGameDetail(launcher, bundle);
        GameDetailActivity detail = host.startedActivity(GameDetailActivity.class);
        waitForText(detail, "Grow stars on a farm");
        // A log entry is path, tab, parameters, so this requires id=7 to come directly after the
        // tab.
        assertTrue(host.requests().contains("game-info.html\tid=7"));
        // The header (in the app bar) sits above the tabs' pages.
        View header = detail.findViewById(R.id.fl_game_attrs);
        // The header's parent is in the app bar. Its bottom lying at or above the pager's top
        // shows the header is laid out above the tab pages rather than over them.
        assertTrue(header.getHeight() > 0 && ((View) header.getParent()).getBottom() <= detail.findViewById(R.id.view_pager).getTop());
        // Collapsing the header asks for the lives once, and the intro's live section shows them.
        host.serve("android/box/v3.0/gameDetail-liveList.html", "{\"tab_id\":\"5\",\"list\":[{\"push_id\":1,\"title\":\"Live One\"},{\"push_id\":2,\"title\":\"Live Two\"}]}");
        ((AppBarLayout) detail.findViewById(R.id.appbar_layout)).setExpanded(false, false);
        PluginHost.waitShows(detail, "Live Two");
        // Splitting the log on the path gives one more piece than the number of occurrences: one
        // request gives two pieces and a second request would give three.
        assertEquals(2, host.requests().split("gameDetail-liveList.html").length);
        // Away two tabs (the intro page is let go) and back: the intro, bound again, still shows.
        detail.switchToTab(2);
        detail.switchToTab(3);
        detail.switchToTab(0);
        // Passing means the intro, bound again after the round trip through tabs 2 and 3, shows
        // the served appinfo.
        waitForText(detail, "Grow stars on a farm");

        detail.findViewById(R.id.tv_report).performClick();
        GameReportActivity report = host.startedActivity(GameReportActivity.class);
        // The report page's WebView is found by type in its window, and Robolectric's shadow
        // records the last URL loaded into it.
        WebView web = PluginHost.findType(report.getWindow().getDecorView(), WebView.class);
        assertEquals(host.baseUrl() + "report.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void installedGameTurnsButtonToPlay() throws Exception {
        // The file is written under host.data at files/farm.apk with 4096 bytes, the same size as
        // size_byte in the served info, and downurl points to that path on the host.
        new File(host.data, "files").mkdirs();
        Files.write(new File(host.data, "files/farm.apk").toPath(), new byte[4096]);
        host.serve("app/android/v4.0/game-info.html", "{\"id\":7,\"appname\":\"Star Farm\",\"packag\":\"com.star.farm\","
                + "\"appinfo\":\"Grow stars\",\"size_byte\":4096,\"downurl\":\"" + host.baseUrl() + "files/farm.apk\",\"state\":1,"
                + "\"comment\":{\"score\":\"8.5\",\"num\":\"3\"}}");
        GameDetailActivity detail = openOnWifi();
        TextView button = (TextView) detail.findViewById(R.id.btn_download_action);
        // On the Wi-Fi connection that openOnWifi set, the click is expected to end with the
        // button reading the install text once the file is fetched.
        button.performClick();
        waitForButton(button, detail.getString(R.string.game_download_status_install));

        // The device installs it and the host passes on its broadcast.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.star.farm";
        // Both steps are needed: the shadow package manager must list com.star.farm, the packag of
        // the served game, and PluginCommand.onReceive gives the plugin the package-added
        // broadcast for the same package.
        shadowOf(launcher.getPackageManager()).installPackage(installed);
        PluginCommand.onReceive(launcher, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.star.farm")));
        waitForButton(button, detail.getString(R.string.game_download_status_play));
    }

    @Test
    public void playTabTopicWithoutSummaryShowsNoPictures() throws Exception {
        host.serve("app/android/v4.0/game-info.html", "{\"id\":7,\"appname\":\"Star Farm\",\"packag\":\"com.star.farm\",\"appinfo\":\"Grow stars\",\"state\":1}");
        host.serve("app/android/v3.9/gameDetail-play.html", "{\"topic\":{\"list\":[{\"tid\":1,\"subject\":\"Pier photo set\","
                + "\"summary\":{\"str\":\"\",\"images\":[\"a.png\",\"b.png\"]}},{\"tid\":2,\"subject\":\"Dawn casting\"}]}}");
        GameDetailActivity detail = openOnWifi();
        detail.switchToTab(2);
        TextView pier = waitForText(detail, "Pier photo set");
        // The RecyclerView two levels above the subject text is kept so that its children can be
        // checked after the refresh.
        RecyclerView list = (RecyclerView) pier.getParent().getParent();
        // Refreshed, the two holders (one showed pictures) bind topics without a summary: no pictures show.
        host.serve("app/android/v3.9/gameDetail-play.html", "{\"topic\":{\"list\":[{\"tid\":2,\"subject\":\"Dawn casting\"},{\"tid\":3,\"subject\":\"Night fishing tips\"}]}}");
        // Every GameDetailPlayFragment the fragment manager holds is refreshed, which makes the
        // page request the newly served list.
        for (Fragment tab : detail.getSupportFragmentManager().getFragments()) {
            if (tab instanceof GameDetailPlayFragment) ((GameDetailPlayFragment) tab).onRefresh();
        }
        waitForText(detail, "Night fishing tips");
        // Each child must either lack v_image_group or have it not visible; a picture group still
        // visible from the earlier topic fails the check.
        for (int i = 0; i < list.getChildCount(); i++) {
            View pictures = list.getChildAt(i).findViewById(R.id.v_image_group);
            assertTrue(pictures == null || pictures.getVisibility() != View.VISIBLE);
        }
    }

    @Test
    public void strategyTabAskedForStaysAndShowsOnGameWithoutNewsTab() throws Exception {
        // This info has no news_tab field, unlike the first test's news_tab 1, yet the strategy
        // tab asked for must still be the current page.
        host.serve("app/android/v4.0/game-info.html", "{\"id\":7,\"appname\":\"Star Farm\",\"packag\":\"com.star.farm\",\"appinfo\":\"Grow stars\",\"state\":1}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", 7);
        // The extra's 3 asks for the strategy tab.
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 3);
        RouteManager.getInstance().openGameDetail(launcher, bundle);
        GameDetailActivity detail = host.startedActivity(GameDetailActivity.class);
        waitForText(detail, "Grow stars");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) detail.findViewById(R.id.view_pager);
        // The check compares page titles, so it holds whatever index the strategy tab ends up at.
        assertEquals(detail.getString(R.string.game_detail_strategy), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void awardShowsAndOpensItsPage() throws Exception {
        // awardHd carries id 9 and a URL, and both must reach the activity page as extras when the
        // award label is clicked.
        host.serve("app/android/v4.0/game-info.html", "{\"id\":7,\"appname\":\"Star Farm\",\"packag\":\"com.star.farm\",\"appinfo\":\"Grow stars\",\"state\":1,"
                + "\"awardHd\":{\"id\":9,\"url\":\"" + host.baseUrl() + "award.html\"}}");
        GameDetailActivity detail = openOnWifi();
        TextView award = (TextView) detail.findViewById(R.id.tv_game_award_hd);
        assertEquals(View.VISIBLE, award.getVisibility());
        // A width above zero shows the label was laid out and not just marked visible.
        assertTrue(award.getWidth() > 0 && award.getText().length() > 0);
        award.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity returns the intent the click started, so its component and extras
        // can be checked directly.
        assertEquals(ActivitiesDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(9, page.getIntExtra("intent.extra.activity.id", 0));
        assertEquals(host.baseUrl() + "award.html", page.getStringExtra("intent.extra.activity.url"));
    }

    @Test
    public void checkNetworkShowsOnlyOnceTheLoadFails() throws Exception {
        // The detail is asked of a server that takes the request and answers nothing, till it closes.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("gamecenter.api.host.1", "http://127.0.0.1:" + silent.getLocalPort());
        // Reset after the property is set so that the API host manager takes up the silent
        // address; the finally block resets again after clearing it.
        BaseApplication.getApplication().getServerHostManager().resetApiServerHost();
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.game.id", 7);
            RouteManager.getInstance().openGameDetail(launcher, bundle);
            GameDetailActivity detail = host.startedActivity(GameDetailActivity.class);
            String checkNetwork = detail.getString(R.string.check_network);
            // While the request hangs without an answer, the check-network text must not show.
            assertNull(PluginHost.find(detail.getWindow().getDecorView(), checkNetwork));
            // Closing the socket ends the pending connection, so the load fails and the text must
            // then appear.
            silent.close();
            PluginHost.waitShows(detail, checkNetwork);
        } finally {
            // The property lives for the whole JVM, so without clearing it later tests would still
            // ask the closed port.
            System.clearProperty("gamecenter.api.host.1");
            BaseApplication.getApplication().getServerHostManager().resetApiServerHost();
        }
    }

    /** Opens game 7's detail on a Wi-Fi connection and waits for its intro, "Grow stars". */
    private GameDetailActivity openOnWifi() throws Exception {
        // Sets Robolectric's active network to an available Wi-Fi network in the connected state,
        // with subtype 0.
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", 7);
        RouteManager.getInstance().openGameDetail(launcher, bundle);
        GameDetailActivity detail = host.startedActivity(GameDetailActivity.class);
        waitForText(detail, "Grow stars");
        return detail;
    }

    private static void waitForButton(final TextView button, final String text) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires the whole text to equal the string, so a label that only contains it
                // does not count.
                return text.equals(button.getText().toString());
            }
        });
    }

    /**
     * Returns the TextView showing the text, which callers use to find its list or check its row.
     */
    public static TextView waitForText(Activity activity, String text) throws Exception {
        return GiftJobTest.waitForText(activity, text);
    }

    @Test
    public void strategyVideoListOpensVideoDetail() throws Exception {
        // The list row carries video_id 21, which the detail page must request as id=21.
        host.serve("app/android/v2.1.1/video-list.html", "{\"data\":[{\"video_id\":21,\"title\":\"Boss guide\","
                + "\"game\":{\"id\":7}}]}");
        host.serve("app/android/v2.1.0/video-info.html", "{\"id\":21,\"title\":\"Boss guide\",\"info\":\"Beat the boss\","
                + "\"url\":\"" + host.baseUrl() + "files/boss.mp4\",\"counterKey\":\"v21\"}");
        host.serve("service/counter.html", "{\"num\":42}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", 7);
        RouteManager.getInstance().openGameStrategyVideoList(launcher, bundle);
        GameStrategyVideoListActivity list = host.startedActivity(GameStrategyVideoListActivity.class);
        clickCell(waitForText(list, "Boss guide"));

        GameVideoDetailActivity detail = host.startedActivity(GameVideoDetailActivity.class);
        waitForText(detail, "Beat the boss");
        // \b needs a non-word character before id, so a video_id=21 parameter alone would not
        // match; [^\n]* keeps the match on the video-info line.
        assertTrue(host.requests().matches("(?s).*video-info\\.html\t[^\n]*\\bid=21.*"));
    }

    @Test
    public void strategyAndNewsListsShowArticles() throws Exception {
        host.serve("app/android/v2.1.1/news-list.html", "{\"data\":[{\"id\":31,\"title\":\"Farm tips\",\"author\":\"Lin\",\"pubdate\":\"1500000000\"}]}");
        host.serve("app/android/v3.0/news-recByGame.html", "{\"list\":[{\"news_id\":32,\"id\":32,\"title\":\"Harvest news\",\"pubdate\":\"1500000000\"}]}");
        Bundle bundle = new Bundle();
        // One bundle holding game 7 opens both lists in turn, and each list is checked for its
        // served title.
        bundle.putInt("intent.extra.game.id", 7);
        RouteManager.getInstance().openGameStrategyList(launcher, bundle);
        waitForText(host.startedActivity(GameStrategyInfoListActivity.class), "Farm tips");
        RouteManager.getInstance().openGameRecommendNewsList(launcher, bundle);
        waitForText(host.startedActivity(GameRecommendNewsListActivity.class), "Harvest news");
    }

    @Test
    public void familyAndPlayerVideosShowEntries() throws Exception {
        host.serve("user/clan/box/android/v3.0/list-game.html", "{\"list\":[{\"id\":41,\"name\":\"Star Clan\",\"num_user\":\"8\"}]}");
        host.serve("app/android/v3.0/video-youpai.html", "{\"list\":[{\"id\":51,\"title\":\"My farm run\",\"nick\":\"Wu\"}]}");
        // The same game-7 bundle opens the family list and then the player video list.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", 7);
        RouteManager.getInstance().openGameFamily(launcher, bundle);
        waitForText(host.startedActivity(GameFamilyActivity.class), "Star Clan");
        RouteManager.getInstance().openGameVideo(launcher, bundle);
        waitForText(host.startedActivity(PlayerVideoListActivity.class), "My farm run");
    }

    @Test
    public void commentPublishSendsRatedComment() throws Exception {
        // The send answer carries only a time; the test waits for the page to finish rather than
        // for any text.
        host.serve("service/android/v1.0/comment-send.html", "{\"time\":\"1700000000\"}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.comment.action.type", 1);
        bundle.putInt("intent.extra.game.id", 7);
        bundle.putString("intent.extra.game.name", "Star Farm");
        RouteManager.getInstance().openGameCommentPublish(launcher, bundle);
        final GameCommentPublishActivity publish = host.startedActivity(GameCommentPublishActivity.class);
        ((EditText) publish.findViewById(R.id.et_content)).setText("Lovely farm");
        View stars = publish.findViewById(R.id.v_rating_bar);
        // The rating bar is laid out 500 wide by hand, so a touch position maps to a point along
        // it.
        stars.layout(0, 0, 500, 50);
        // A lift at x=350, seven tenths of the way across, is expected to set the rating sent as
        // star=4.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 350, 10, 0));
        ((Toolbar) publish.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.m4399_comment_publish, 0);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        String requests = host.requests();
        // Both checks pass the whole log as the failure message; comment, fid and star must appear
        // in this order, form-encoded.
        assertTrue(requests, requests.contains("comment-send.html\ttype=game"));
        assertTrue(requests, requests.contains("comment=Lovely+farm&fid=7&star=4"));
    }

    @Test
    public void fullScreenPlayerOpensItsGame() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.video.url", host.baseUrl() + "files/boss.mp4");
        bundle.putInt("intent.extra.game.id", 7);
        bundle.putString("intent.extra.game.name", "Star Farm");
        // Opens the full-screen player with the video URL and game 7's id and name as extras.
        RouteManager.getInstance().openVideoPlayActivity(launcher, bundle, false);
        VideoPlayActivityNew player = host.startedActivity(VideoPlayActivityNew.class);
        // Tapping the game icon must start the detail page for the game id the player was given.
        player.findViewById(R.id.iv_game_icon).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("intent.extra.game.id", 0));
    }

    /** Clicks the list cell (the child of a RecyclerView) holding the view. */
    public static void clickCell(View view) {
        // Climbs until the parent is the RecyclerView, so the click lands on the cell itself
        // rather than on a child view inside it.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
