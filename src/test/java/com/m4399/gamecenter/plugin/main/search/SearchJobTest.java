/*
 * Drives the game search screen in a PluginHost: hot words load when it opens, typed text brings
 * smart hints, and the search button brings results. Server paths are stubbed with serve. The main
 * looper clock is advanced by hand so the screen's delayed steps run. Text lookups, layout and
 * request checks use helpers shared from GiftJobTest.
 */
package com.m4399.gamecenter.plugin.main.search;

import static host.PluginHost.find;
import static com.m4399.gamecenter.plugin.main.gift.GiftJobTest.laidOut;
import static com.m4399.gamecenter.plugin.main.gift.GiftJobTest.requested;
import static com.m4399.gamecenter.plugin.main.gift.GiftJobTest.waitForText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.search.SearchGameActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * Game search: hot words on open, hints while typing, results on search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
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
    public void searchGameShowsHotWordsHintsAndResults() throws Exception {
        // Builds thirty word objects, "Hot Racer 0" to "Hot Racer 29", with a comma before every
        // one but the first.
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            words.append(i == 0 ? "" : ",").append("{\"word\":\"Hot Racer ").append(i).append("\"}");
        }
        host.serve("app/android/v2.1.1/game-hotwords.html", "{\"hotWords\":[" + words + "]}");
        host.serve("app/android/v4.0/game-soSmart.html", "{\"data\":[{\"id\":6,\"appname\":\"Dragon Hint\"}]}");
        host.serve("app/android/v4.0/game-search.html", "{\"data\":[{\"id\":5,\"appname\":\"Dragon Tale\"}]}");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        RouteManager.getInstance().openSearchGame(launcher, null);
        final SearchGameActivity search = host.startedActivity(SearchGameActivity.class);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The hot words are placed 50 ms after they load, in the width the view then has.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return find(laidOut(search), "Hot Racer 0") != null;
            }
        });

        EditText input = (EditText) search.findViewById(R.id.et_search_content);
        input.setText("Drag");
        // Advances the clock 500 ms so a hint request scheduled after typing can go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitForText(search, "Dragon Hint");
        // The hint POST carries word=Drag in its body.
        assertTrue(requested(host, "POST\tapp/android/v4.0/game-soSmart.html", "word=Drag"));

        // The search button sends the same text to game-search, checked below.
        search.findViewById(R.id.ib_do_search).performClick();
        waitForText(search, "Dragon Tale");
        assertTrue(requested(host, "POST\tapp/android/v4.0/game-search.html", "word=Drag"));
    }

    @Test
    public void twoHotWordsShowInTheirUnfilledRow() throws Exception {
        // Only two words, fewer than a full row.
        host.serve("app/android/v2.1.1/game-hotwords.html", "{\"hotWords\":[{\"word\":\"Hot One\"},{\"word\":\"Hot Two\"}]}");
        RouteManager.getInstance().openSearchGame(Robolectric.buildActivity(Activity.class).setup().get(), null);
        final SearchGameActivity search = host.startedActivity(SearchGameActivity.class);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs 50 ms of delayed tasks on every check, as in the first test.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // The first word is looked up in laidOut's tree and the second in the whole decor
                // view.
                return find(laidOut(search), "Hot One") != null && find(search.getWindow().getDecorView(), "Hot Two") != null;
            }
        });
    }
}
