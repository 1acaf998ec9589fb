/*
 * Opens each live screen through RouteManager from a plain launcher activity, with PluginHost
 * answering the screen's API path with prepared JSON. It then checks the rows shown, the requests
 * sent, and the screen or tip a click leads to. Each test starts a fresh host and launcher and
 * stops the host afterwards. Cases that need a signed-in user call PluginHost.signIn first. The
 * click and waitTip helpers come from MakeMoneyJobTest, and waitShows and findType come from
 * PluginHost.
 */
package com.m4399.gamecenter.plugin.main.live;

import static com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest.click;
import static host.PluginHost.findType;
import static host.PluginHost.waitShows;
import static com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest.waitTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.ApplicationActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LiveAllActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LiveAllFromGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LiveFollowListActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LivePreviewListActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LiveRankActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LiveSearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.MySubscribeLiveActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * Live: the lists of live rooms, previews, ranks and anchors, loaded from the API server stand-in.
 * The live-TV plug-in is another program; the server reports it not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobTest {
    /**
     * Created per test, so served paths and the request log start empty.
     */
    private PluginHost host;
    /**
     * A bare activity set up through Robolectric, used only as the context the routes start from.
     */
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

    /**
     * Builds the extras a tag screen reads: the tag id and tag name under their intent keys.
     * tag(0, null) goes to the all-lives list. tag(3, "Racing") goes to the per-game list, whose
     * request then carries tab_id=3.
     */
    private static Bundle tag(int id, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.category.tag.id", id);
        bundle.putString("intent.extra.category.tag.name", name);
        return bundle;
    }

    @Test
    public void previewSubscribesToComingLive() throws Exception {
        PluginHost.signIn("7");
        // One preview that is not yet followed. Room 12 and anchor uid 30 must come back in the
        // follow request as mc_uid=30&room_id=12.
        host.serve("android/box/v3.0/live-nextList.html", "{\"data\":[{\"title\":\"Evening race\",\"status\":2,"
                + "\"room_id\":12,\"mc_uid\":\"30\",\"mc_name\":\"Host Wu\",\"has_follow\":0}]}");
        // An empty object is the follow reply, and the test expects the subscribe-success tip
        // after it.
        host.serve("android/box/v3.0/live-follow.html", "{}");
        RouteManager.getInstance().openLivePreviewList(launcher);
        LivePreviewListActivity preview = host.startedActivity(LivePreviewListActivity.class);
        waitShows(preview, "Evening race");
        preview.findViewById(R.id.btn_subscribe_live).performClick();
        waitTip(preview, preview.getString(R.string.live_subscribe_success));
        assertTrue(host.requests().contains("live-follow.html\tmc_uid=30&room_id=12"));
    }

    @Test
    public void allLivesListsRoomsAndOpensSearch() throws Exception {
        host.serve("android/box/v3.0/live-listByGame.html", "{\"tab\":[{\"id\":3,\"name\":\"Racing\"}],"
                + "\"data\":[{\"title\":\"Turbo night\",\"room_id\":7,\"status\":1,\"push_id\":4}]}");
        RouteManager.getInstance().openLiveAll(launcher, tag(0, null));
        LiveAllActivity all = host.startedActivity(LiveAllActivity.class);
        waitShows(all, "Turbo night");
        // Both the room title from data and the tab name from tab must be on screen.
        waitShows(all, "Racing");
        // Fires the search item straight from the toolbar's menu instead of clicking a view.
        findType(all.getWindow().getDecorView(), Toolbar.class).getMenu()
                .performIdentifierAction(R.id.m4399_menu_search, 0);
        host.startedActivity(LiveSearchActivity.class);
    }

    @Test
    public void searchShowsFoundRooms() throws Exception {
        host.serve("android/box/v3.0/live-search.html", "{\"types\":[],\"data\":[{\"title\":\"Race replay\",\"room_id\":9,\"status\":1}]}");
        RouteManager.getInstance().openLiveSearch(launcher, null);
        LiveSearchActivity search = host.startedActivity(LiveSearchActivity.class);
        // Text must be in the input before the search button is clicked; the keyword reaches the
        // server as keyword=race.
        findType(search.getWindow().getDecorView(), EditText.class).setText("race");
        search.findViewById(R.id.ib_do_search).performClick();
        waitShows(search, "Race replay");
        assertTrue(host.requests().contains("keyword=race"));
    }

    @Test
    public void liveOfGameOpensItsActivity() throws Exception {
        // The room carries activity id 21 and a URL on the host. Clicking it is expected to open
        // the activity detail with that id.
        host.serve("android/box/v3.0/live-listByGame.html", "{\"data\":[{\"title\":\"Cup final\",\"room_id\":8,\"status\":4,"
                + "\"hd_id\":21,\"hd_url\":\"" + host.baseUrl() + "cup.html\"}]}");
        RouteManager.getInstance().openLiveAllFromGame(launcher, tag(3, "Racing"));
        LiveAllFromGameActivity game = host.startedActivity(LiveAllFromGameActivity.class);
        click(game, "Cup final");
        assertTrue(host.requests().contains("tab_id=3"));
        assertEquals(21, host.startedActivity(ActivitiesDetailActivity.class).getIntent()
                .getIntExtra("intent.extra.activity.id", 0));
    }

    @Test
    public void rankShowsDailyAnchors() throws Exception {
        // Here room_id and mc_uid arrive as strings.
        host.serve("android/box/v3.0/live-rank.html", "{\"data\":[{\"mc_nick\":\"Anchor Lin\",\"mc_uid\":\"5\","
                + "\"room_id\":\"88\",\"feel\":\"fun\"}]}");
        RouteManager.getInstance().openLiveRank(launcher);
        waitShows(host.startedActivity(LiveRankActivity.class), "Anchor Lin");
        // The rank list is requested with date=day, an empty startKey and type 1.
        assertTrue(host.requests().contains("live-rank.html\tdate=day&startKey=&type=1"));
    }

    @Test
    public void subscribedLivesTellEndedLive() throws Exception {
        PluginHost.signIn("7");
        // A room with status 3. Clicking it is expected to show the live-has-ended tip instead of
        // opening anything.
        host.serve("android/box/v3.0/live-myIngList.html", "{\"num\":1,\"data\":[{\"title\":\"Late show\",\"status\":3}]}");
        RouteManager.getInstance().openMySubscribeLive(launcher);
        MySubscribeLiveActivity mine = host.startedActivity(MySubscribeLiveActivity.class);
        click(mine, "Late show");
        waitTip(mine, mine.getString(R.string.live_has_ended));
    }

    @Test
    public void followedAnchorAsksForLivePlugin() throws Exception {
        PluginHost.signIn("7");
        host.serve("android/box/v3.0/live-myFollowList.html", "{\"data\":[{\"mc_name\":\"Anchor Lin\",\"mc_uid\":\"5\","
                + "\"room_id\":\"88\",\"is_online\":1}]}");
        RouteManager.getInstance().openFollowedAnchorList(launcher);
        LiveFollowListActivity follow = host.startedActivity(LiveFollowListActivity.class);
        click(follow, "Anchor Lin");
        // The plug-in info path is not served, so the expected tip is the host's no-data message
        // for it. The request must also name the live-TV plug-in package.
        waitTip(follow, "no data for service/android/v1.0/app-plugin.html");
        assertTrue(host.requests().contains("pluginPackage=com.m4399.gamecenter.plugin.livetv"));
    }

    @Test
    public void liveTabShowsItsBannerBetweenLives() throws Exception {
        // The ad banner for room 7 comes with two live rooms in the main list.
        host.serve("android/box/v3.2/live.html", "{\"ad_banner\":{\"room_id\":7},\"main_list\":{\"data\":["
                + "{\"title\":\"Evening race\",\"room_id\":1,\"status\":1},{\"title\":\"Night race\",\"room_id\":2,\"status\":1}]}}");
        RouteManager.getInstance().openMainHome(launcher, null);
        final ApplicationActivity home = host.startedActivity(ApplicationActivity.class);
        final ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
        // Each poll waits for the pager to have an adapter, then moves it to page 3 only if it is
        // elsewhere. It finishes once the banner view exists.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner row binds (the holder sets its RecyclerView margins) once the live tab shows.
                if (pager.getAdapter() != null && pager.getCurrentItem() != 3) {
                    pager.setCurrentItem(3, false);
                }
                return home.findViewById(R.id.iv_banner) != null;
            }
        });
        // The banner is expected to be 100 dp tall, converted to pixels for the test display's
        // density.
        assertEquals(DensityUtils.dip2px(home, 100), home.findViewById(R.id.iv_banner).getHeight());
    }
}
