/*
 * Checks that each new-game and tag list screen loads its own served endpoint, shows the shared
 * sample game, and opens that game's detail when its cell is clicked. Every test serves a body on
 * one path, opens the screen through RouteManager from a bare launcher activity, waits for the
 * game's name and clicks its cell; the GiftJobTest helpers do the waiting, clicking and
 * started-activity checks. The sample game's id 5 is what each assertStarted expects, and some
 * tests also check the request log or a rendered day.
 */
package com.m4399.gamecenter.plugin.main.tag;

import static com.m4399.gamecenter.plugin.main.gift.GiftJobTest.assertStarted;
import static com.m4399.gamecenter.plugin.main.gift.GiftJobTest.clickCell;
import static com.m4399.gamecenter.plugin.main.gift.GiftJobTest.requested;
import static com.m4399.gamecenter.plugin.main.gift.GiftJobTest.waitForText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.AllNewGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.CrackGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.FeaturedVideosActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.GameDailyRecActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.NetGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.NewGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.NewGameTestListActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.SubscribeGameListActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.PluginHost;

/**
 * New and tagged games: the daily new games, all new games, test servers, subscriptions, the daily
 * pick, cracked and online games, and the weekly videos.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGameJobTest {
    /**
     * One game object reused inside each served list; id 5 is the value every detail check expects
     * and appname is the text each test waits for, so changing either means changing those checks
     * too.
     */
    private static final String GAME = "{\"id\":5,\"appname\":\"Dragon Tale\",\"packag\":\"com.example.dragon\","
            + "\"kaice_name\":\"Open beta\",\"kaice_time\":1700000000}";
    private PluginHost host;
    /**
     * A plain Robolectric activity built in start and used by each test only as the context
     * RouteManager opens screens from.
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

    @Test
    public void newGamesShowTheDaysGames() throws Exception {
        // The game sits inside a day group, so the screen has to read data, then games, before the
        // name can show.
        host.serve("android/box/v4.0/gameCustom-GameNew.html", "{\"data\":[{\"day\":1700000000,\"games\":[" + GAME + "]}]}");
        // A null bundle is passed, so this screen is opened here with no extras at all.
        RouteManager.getInstance().openNewGame(launcher, null);
        clickCell(waitForText(host.startedActivity(NewGameActivity.class), "Dragon Tale"));
        assertStarted(GameDetailActivity.class, "intent.extra.game.id", 5);
        // Log entries join method, path and a further field with tabs, so the trailing tab makes
        // this match a GET of exactly this path.
        assertTrue(host.requests().contains("GET\tandroid/box/v4.0/gameCustom-GameNew.html\t"));
    }

    @Test
    public void allNewGamesList() throws Exception {
        host.serve("app/android/v4.0/custom-gameNewAll.html", "{\"data\":[" + GAME + "]}");
        Bundle bundle = new Bundle();
        // Flag 1 is paired with a body on custom-gameNewAll only, so this test expects that flag
        // to load the flat list of games.
        bundle.putInt("intent.extra.new_game_flag", 1);
        RouteManager.getInstance().openAllNewGame(launcher, bundle);
        clickCell(waitForText(host.startedActivity(AllNewGameActivity.class), "Dragon Tale"));
        assertStarted(GameDetailActivity.class, "intent.extra.game.id", 5);
    }

    @Test
    public void allNewGamesByDayShowTheDayAndItsGames() throws Exception {
        host.serve("app/android/v4.0/custom-gameNewDayKind.html", "{\"data\":[{\"day\":1700000000,\"games\":[" + GAME + "]}]}");
        Bundle bundle = new Bundle();
        // Flag 2 is paired with custom-gameNewDayKind, where games are grouped by day, unlike the
        // flat list served for flag 1.
        bundle.putInt("intent.extra.new_game_flag", 2);
        RouteManager.getInstance().openAllNewGame(launcher, bundle);
        AllNewGameActivity all = host.startedActivity(AllNewGameActivity.class);
        clickCell(waitForText(all, "Dragon Tale"));
        assertStarted(GameDetailActivity.class, "intent.extra.game.id", 5);
        // Besides the game, the day group's day value has to render as text containing this date
        // on the same screen.
        waitForText(all, "2023-11-1");
    }

    @Test
    public void newGameTestListShowsTodaysTests() throws Exception {
        // Here the list is read from the today key on the v4.1 path rather than from data.
        host.serve("app/android/v4.1/custom-gameKaice.html", "{\"today\":[" + GAME + "]}");
        RouteManager.getInstance().openNewGameTestList(launcher, null);
        clickCell(waitForText(host.startedActivity(NewGameTestListActivity.class), "Dragon Tale"));
        assertStarted(GameDetailActivity.class, "intent.extra.game.id", 5);
    }

    @Test
    public void subscribeListShowsGames() throws Exception {
        host.serve("app/android/v4.0/gameSubscribe-list.html", "{\"list\":[" + GAME + "]}");
        RouteManager.getInstance().openSubscribeGameList(launcher, null);
        clickCell(waitForText(host.startedActivity(SubscribeGameListActivity.class), "Dragon Tale"));
        assertStarted(GameDetailActivity.class, "intent.extra.game.id", 5);
    }

    @Test
    public void dailyRecommendShowsThePick() throws Exception {
        // The daily pick wraps a single game under game with its own dateline, not a games array.
        host.serve("android/box/v1.0/gameCustom-GameNewRec.html", "{\"data\":[{\"dateline\":1700000000,\"game\":" + GAME + "}]}");
        RouteManager.getInstance().openGameDailyRec(launcher, null);
        clickCell(waitForText(host.startedActivity(GameDailyRecActivity.class), "Dragon Tale"));
        assertStarted(GameDetailActivity.class, "intent.extra.game.id", 5);
    }

    @Test
    public void crackGamesList() throws Exception {
        host.serve("app/android/v4.0/custom-gameCrack.html", "{\"data\":[" + GAME + "]}");
        RouteManager.getInstance().openCrackGame(launcher, null);
        clickCell(waitForText(host.startedActivity(CrackGameActivity.class), "Dragon Tale"));
        assertStarted(GameDetailActivity.class, "intent.extra.game.id", 5);
    }

    @Test
    public void netGamesList() throws Exception {
        // openNetGame takes no bundle, and this list is read from the gameNetwork key.
        host.serve("app/android/v4.1/custom-gameNetwork.html", "{\"gameNetwork\":[" + GAME + "]}");
        RouteManager.getInstance().openNetGame(launcher);
        clickCell(waitForText(host.startedActivity(NetGameActivity.class), "Dragon Tale"));
        assertStarted(GameDetailActivity.class, "intent.extra.game.id", 5);
    }

    @Test
    public void newGameVideosListWeeksAndAskTheirCounts() throws Exception {
        // The week entry's custom_id 9 is the id the counter request is expected to ask about.
        host.serve("app/android/v3.0/custom-gameWeek.html", "{\"top\":{\"forums_title\":\"Weekly\"},\"list\":{\"data\":["
                + "{\"custom_time\":\"2024-01-01\",\"title\":\"Dragon Tale week\",\"custom_id\":9,\"type\":2,\"ext\":{}}]}}");
        // The counter body keys news by the same id 9, with an empty album section.
        host.serve("app/android/v3.0/custom-gameWeekCounter.html", "{\"album\":{},\"news\":{\"9\":{}}}");
        RouteManager.getInstance().openNewGameVideo(launcher, null);
        waitForText(host.startedActivity(FeaturedVideosActivity.class), "Dragon Tale week");
        // The counter is asked by POST, with newsIds carrying 9 followed by a form-encoded comma
        // (%2C), so ids go out as a comma-ended list.
        assertTrue(requested(host, "POST\tapp/android/v3.0/custom-gameWeekCounter.html", "newsIds=9%2C"));
    }
}
