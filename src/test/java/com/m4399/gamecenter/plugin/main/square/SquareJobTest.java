/*
 * Drives the square's player rank and battle report screens end to end under Robolectric, with a
 * fresh PluginHost per test that serves canned bodies for request paths, records requests and
 * reports the activities started. Each test opens a screen through RouteManager from a bare
 * launcher activity, waits until served text appears in the window, clicks through, then checks
 * the next started activity or the logged request. waitForText and hasText do the waiting by
 * walking the window's view tree.
 */
package com.m4399.gamecenter.plugin.main.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.battlereport.BattleReportListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.square.PlayerRankActivity;
import com.m4399.gamecenter.plugin.main.controllers.square.TopPlayerActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * The player rank shows the served ranks; its footer opens the past top players, loaded anew;
 * a battle report's tools open the game's guide, its news footer the game's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareJobTest {
    private PluginHost host;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void playerRankOpensTopPlayers() throws Exception {
        host.serve("app/android/v3.0/user-top.html", "{\"title\":\"Week\",\"desc\":\"Most posts\",\"data\":["
                + "{\"rank\":1,\"pt_uid\":\"11\",\"nick\":\"Alice\",\"num\":\"9\"},"
                + "{\"rank\":2,\"pt_uid\":\"12\",\"nick\":\"Bob\",\"num\":\"5\"}]}");
        // A bare Activity built and set up by Robolectric, used only as the context RouteManager
        // starts the rank screen from.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // The type post put here reappears as type=post in the top-players request checked at the
        // end of this test.
        bundle.putString("intent.extra.type", "post");
        RouteManager.getInstance().openPlayerRank(launcher, bundle);
        final PlayerRankActivity rank = host.startedActivity(PlayerRankActivity.class);
        // Waiting for Bob, the second served row, before checking Alice means the list has bound
        // past its first entry, so the check does not race the load.
        waitForText(rank, "Bob");
        assertTrue(hasText(rank.getWindow().getDecorView(), "Alice"));

        MakeMoneyJobTest.click(rank, "查看往期排行");
        waitForText(host.startedActivity(TopPlayerActivity.class), "Bob");
        // current=0 with an empty startKey shows the past top players start their own fresh load
        // instead of continuing from the rank screen's data.
        assertTrue(host.requests().contains("current=0&n=20&startKey=&type=post"));
    }

    @Test
    public void battleReportToolOpensGuide() throws Exception {
        // Signs in user 7 statically before the route opens; the report list is then loaded from
        // the served gameRelate body, whose game 9 carries one relate of type 1.
        PluginHost.signIn("7");
        host.serve("app/android/v4.0/gameRelate-list.html", "{\"list\":[{\"game\":{\"id\":9,\"appname\":\"Rocket Run\"},"
                + "\"relates\":[{\"title\":\"Boss guide\",\"type\":1}]}]}");
        RouteManager.getInstance().openBattleReport(Robolectric.buildActivity(Activity.class).setup().get());
        BattleReportListActivity report = host.startedActivity(BattleReportListActivity.class);
        waitForText(report, "Rocket Run");
        // Clicking the tools switch first brings up the tools that hold the guide entry clicked
        // next.
        report.findViewById(R.id.iv_tools_switch).performClick();
        MakeMoneyJobTest.click(report, report.getString(R.string.battle_report_guide));
        // The guide opens game detail on tab index 1; the default 0 passed here means a missing
        // extra fails the check.
        assertEquals(1, host.startedActivity(GameDetailActivity.class).getIntent()
                .getIntExtra("com.m4399.gamecenter.tab.current.item", 0));
        MakeMoneyJobTest.click(report, report.getString(R.string.game_detail_strategy_all));
        // The id 9 comes from the served game object, so the news footer opens that game's detail.
        assertEquals(9, host.startedActivity(GameDetailActivity.class).getIntent().getIntExtra("intent.extra.game.id", 0));
    }

    /**
     * Polls through PluginHost.waitFor until hasText finds the text anywhere in the activity's
     * window; starting from the decor view covers the whole window, not only the content view.
     */
    static void waitForText(final Activity activity, final String text) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasText(activity.getWindow().getDecorView(), text);
            }
        });
    }

    /**
     * Depth-first search that returns true at the first TextView whose text contains the given
     * text as a substring, so Bob would also match a longer label; views that are neither TextView
     * nor ViewGroup count as no match.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Children are searched in index order and the loop returns at the first subtree that
        // matches, so the rest of the tree is not visited.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
