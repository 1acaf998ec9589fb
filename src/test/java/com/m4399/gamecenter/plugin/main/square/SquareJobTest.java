package com.m4399.gamecenter.plugin.main.square;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.square.PlayerRankActivity;
import com.m4399.gamecenter.plugin.main.controllers.square.TopPlayerActivity;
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
 * Job 22: the player rank shows the served ranks; its footer opens the past top players, loaded anew.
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
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.type", "post");
        RouteManager.getInstance().openPlayerRank(launcher, bundle);
        final PlayerRankActivity rank = host.startedActivity(PlayerRankActivity.class);
        waitForText(rank, "Bob");
        assertTrue(hasText(rank.getWindow().getDecorView(), "Alice"));

        RecyclerView list = (RecyclerView) rank.findViewById(R.id.recycler_view);
        list.getChildAt(list.getChildCount() - 1).performClick();
        waitForText(host.startedActivity(TopPlayerActivity.class), "Bob");
        assertTrue(host.requests().contains("current=0&n=20&startKey=&type=post"));
    }

    static void waitForText(final Activity activity, final String text) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasText(activity.getWindow().getDecorView(), text);
            }
        });
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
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
