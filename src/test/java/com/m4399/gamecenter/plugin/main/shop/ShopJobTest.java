package com.m4399.gamecenter.plugin.main.shop;

import static com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest.click;
import static host.PluginHost.waitShows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopGoodsDetailActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.user.UserJobTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import host.PluginHost;

/**
 * Job 15: the shop, its goods and buying them with the user's coins (hebi) from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {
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
    public void shopShowsCoinsAndGoodsAndOpensDetail() throws Exception {
        UserJobTest.login(host);
        host.serve("service/android/v1.0/hebiUser-hebi.html", "{\"hebi\":120}");
        host.serve("service/android/v2.0/exchange-list.html", "{\"data\":[{\"id\":1,\"name\":\"实物\",\"style\":1,"
                + "\"data\":[{\"id\":5,\"title\":\"游戏周边T恤\",\"hebi\":100,\"channel\":4}]}]}");
        RouteManager.getInstance().openShop(Robolectric.buildActivity(Activity.class).setup().get(), null);
        ShopActivity shop = host.startedActivity(ShopActivity.class);
        waitShows(shop, "游戏周边T恤");
        waitShows(shop, "120盒币");
        host.serve("service/exchange-detail.html", "{\"info\":{\"id\":5,\"key\":\"tshirt\",\"title\":\"游戏周边T恤\","
                + "\"hebi\":100,\"stock\":9,\"num_used\":\"321\",\"channel\":4,\"status\":1}}");
        click(shop, "游戏周边T恤");
        waitShows(host.startedActivity(ShopGoodsDetailActivity.class), "321");
    }
}
