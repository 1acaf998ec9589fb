/*
 * Opens the make-money screens through RouteManager, with PluginHost serving each API path. It
 * then checks the rows shown, the requests sent and which screen a click starts. The file also
 * supplies two helpers that LiveJobTest imports. waitTip polls every window the window manager
 * holds for a tip's text. click waits for a text and clicks its nearest ancestor with a click
 * listener. Setup and teardown give each test a fresh host and launcher, and most cases sign in
 * user 7 first.
 */
package com.m4399.gamecenter.plugin.main.makemoney;

import static host.PluginHost.find;
import static host.PluginHost.findType;
import static host.PluginHost.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.assistant.SmallAssistantActivity;
import com.m4399.gamecenter.plugin.main.controllers.makemoney.MakeMoneyHomeActivity;
import com.m4399.gamecenter.plugin.main.controllers.makemoney.PointWallListActivity;
import com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame.PlayGameTaskDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame.PlayHomeActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * Make money: its home, the point-wall list, the play-to-earn tasks and the help pages, loaded from
 * the API server stand-in. The offer walls themselves are plain stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyJobTest {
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

    /** Waits for a tip (a MyToast window while windows may float over others) holding the text. */
    public static void waitTip(final Activity activity, final String text) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search runs over every view the shadowed window manager has added, not only
                // the activity's decor view. It returns true as soon as any of them contains the
                // text.
                for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getApplication()
                        .getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                    if (find(view, text) != null) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Clicks the nearest clickable view holding the text. */
    public static void click(Activity activity, String text) throws Exception {
        // waitShows returns the view holding the text, which is often a label with no listener of
        // its own.
        View view = waitShows(activity, text);
        // Climbs the parent chain until a view with a click listener is found, so the text must
        // sit inside such a view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void homeListsWaysAndOpensPointWall() throws Exception {
        PluginHost.signIn("7");
        // Two ways are served. Daily tasks showing proves the list loaded, and the jfq row is the
        // one expected to open the point-wall list.
        host.serve("app/android/v3.2/config-zlhq.html", "{\"config\":[{\"title\":\"Download walls\",\"desc\":\"Try apps\","
                + "\"type\":1,\"key\":\"jfq\"},{\"title\":\"Daily tasks\",\"type\":2,\"key\":\"task\"}],\"video\":{}}");
        RouteManager.getInstance().openMakeMoneyHome(launcher, null);
        MakeMoneyHomeActivity home = host.startedActivity(MakeMoneyHomeActivity.class);
        waitShows(home, "Daily tasks");
        click(home, "Download walls");
        host.startedActivity(PointWallListActivity.class);
    }

    @Test
    public void pointWallShowsOpenChannels() throws Exception {
        PluginHost.signIn("7");
        // Only channel 4399 is marked open. quying has no entry, so its wall must stay hidden
        // while the open one shows.
        host.serve("app/android/v3.2/config-common.html", "{\"jfqOpen\":{\"4399\":true}}");
        host.serve("app/android/v2.1.2/config-jfq.html", "{\"jfq\":[{\"title\":\"Game box wall\",\"key\":\"4399\"},"
                + "{\"title\":\"Closed wall\",\"key\":\"quying\"}]}");
        RouteManager.getInstance().openPointWall(launcher, null);
        PointWallListActivity wall = host.startedActivity(PointWallListActivity.class);
        waitShows(wall, "Game box wall");
        // The wall config request must carry a qudao parameter; only the name is checked, not its
        // value.
        assertTrue(host.requests().contains("qudao="));
        // find returns null when no view under the decor holds the text.
        assertEquals(null, find(wall.getWindow().getDecorView(), "Closed wall"));
    }

    @Test
    public void playHomeListsTasksAndOpensDetail() throws Exception {
        PluginHost.signIn("7");
        // Task 5 of type 1 for game 9. Clicking the game name must pass 5 to the detail under the
        // task-id extra.
        host.serve("service/android/v4.0/taskDownload-listRecommand.html", "{\"play_time\":120,\"data\":[{\"id\":5,"
                + "\"type\":1,\"description\":\"Play ten minutes\",\"game\":{\"id\":9,\"appname\":\"Rocket Run\","
                + "\"packag\":\"com.example.rocket\"}}]}");
        RouteManager.getInstance().openMakeMoneyPlayHome(launcher, null);
        PlayHomeActivity play = host.startedActivity(PlayHomeActivity.class);
        click(play, "Rocket Run");
        assertEquals(5, host.startedActivity(PlayGameTaskDetailActivity.class).getIntent()
                .getIntExtra("intent.extra.earn.hebi.task.id", 0));
    }

    @Test
    public void emptyRecommendTabRefreshButtonOpensPointWall() throws Exception {
        PluginHost.signIn("7");
        host.serve("service/android/v4.0/taskDownload-listRecommand.html", "{\"play_time\":120,\"data\":[]}");
        RouteManager.getInstance().openMakeMoneyPlayHome(launcher, null);
        // With an empty task list, the page shows a button with this text. The test expects
        // clicking it to start the point-wall list, which it checks by reading the next started
        // intent only.
        click(host.startedActivity(PlayHomeActivity.class), "刷新");
        // Not built: the wall's config load would outlive the test and hold the next one's.
        assertEquals(PointWallListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void taskDetailShowsGame() throws Exception {
        PluginHost.signIn("7");
        // The detail path ends with /5, the same id put in the bundle below.
        host.serve("service/android/v4.0/taskDownload-detail.html/5", "{\"id\":5,\"status\":0,\"game\":{\"id\":9,"
                + "\"appname\":\"Rocket Run\",\"packag\":\"com.example.rocket\"},\"subtaskList\":[]}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.earn.hebi.task.id", 5);
        RouteManager.getInstance().openMakeMoneyPlayTaskDetail(launcher, bundle);
        waitShows(host.startedActivity(PlayGameTaskDetailActivity.class), "Rocket Run");
        assertTrue(host.requests().contains("taskId=5"));
    }

    @Test
    public void taskDetailLinkWithoutAppKeepsPage() throws Exception {
        PluginHost.signIn("7");
        // The app info is HTML with one mailto link, which renders as the text Mail us.
        host.serve("service/android/v4.0/taskDownload-detail.html/5", "{\"id\":5,\"status\":0,\"game\":{\"id\":9,"
                + "\"appname\":\"Rocket Run\",\"appinfo\":\"Mail <a href='mailto:help@example.com'>us</a>\"},\"subtaskList\":[]}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.earn.hebi.task.id", 5);
        RouteManager.getInstance().openMakeMoneyPlayTaskDetail(launcher, bundle);
        // Once the description shows, its first ClickableSpan is clicked with activity checking
        // on. An intent no activity resolves then makes startActivity throw, so the test passes
        // only if the page handles that itself.
        TextView desc = waitShows(host.startedActivity(PlayGameTaskDetailActivity.class), "Mail us");
        // No installed app handles the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
    }

    @Test
    public void helpOpensSmallAssistantPage() throws Exception {
        // An empty config list is enough, since this case only needs the toolbar menu.
        host.serve("app/android/v3.2/config-zlhq.html", "{\"config\":[],\"video\":{}}");
        RouteManager.getInstance().openMakeMoneyHome(launcher, null);
        MakeMoneyHomeActivity home = host.startedActivity(MakeMoneyHomeActivity.class);
        // Fires the help item straight from the toolbar's menu.
        findType(home.getWindow().getDecorView(), Toolbar.class).getMenu()
                .performIdentifierAction(R.id.m4399_menu_make_money_help, 0);
        SmallAssistantActivity help = host.startedActivity(SmallAssistantActivity.class);
        WebView web = findType(help.getWindow().getDecorView(), WebView.class);
        // The help WebView is expected to load this assistant page relative to the host's base
        // URL.
        assertEquals(host.baseUrl() + "mobile/assistant-list-alias-getmoney-anchor-TechYouToGetMoney.html",
                shadowOf(web).getLastLoadedUrl());
    }
}
