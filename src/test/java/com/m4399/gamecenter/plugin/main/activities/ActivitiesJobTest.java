package com.m4399.gamecenter.plugin.main.activities;

import static com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest.click;
import static host.PluginHost.findType;
import static host.PluginHost.waitShows;
import static com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest.waitTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesJSInterface;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesListActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesTabActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.MyCenterTranslateActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.WebVideoPlayActivity;
import com.m4399.gamecenter.plugin.main.controllers.information.InfoDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.special.SpecialDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.special.SpecialDetailWebActivity;
import com.m4399.gamecenter.plugin.main.controllers.special.SpecialListActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * Activities, specials and news: lists loaded from the API server stand-in and the web pages they
 * open.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobTest {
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

    private static String loadedUrl(Activity activity) {
        return shadowOf(findType(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    private Bundle activity(int id, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.activity.id", id);
        bundle.putString("intent.extra.activity.title", "Spring cup");
        bundle.putString("intent.extra.activity.url", url);
        return bundle;
    }

    @Test
    public void activityDetailLoadsPageAndFavorites() throws Exception {
        host.serve("app/android/v2.1.2/favorite-add.html", "{}");
        RouteManager.getInstance().openActivitiesDetail(launcher, activity(21, host.baseUrl() + "act.html"));
        ActivitiesDetailActivity detail = host.startedActivity(ActivitiesDetailActivity.class);
        assertEquals(host.baseUrl() + "act.html", loadedUrl(detail));
        waitShows(detail, "Spring cup");
        findType(detail.getWindow().getDecorView(), Toolbar.class).getMenu()
                .performIdentifierAction(R.id.m4399_menu_activities_favorite, 0);
        waitTip(detail, detail.getString(R.string.favorite_success));
        assertTrue(host.requests().contains("favorite-add.html\t"));
        assertTrue(host.requests().contains("tid=21&type=activity"));
    }

    @Test
    public void webLinkedActivityDetailKeepsItsId() throws Exception {
        RouteManager.getInstance().openActivitiesDetail(launcher, activity(0, ""));
        // A web link opens the screen with the link as its data.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .setData(Uri.parse("m4399gamecenter://activity?id=21&url=" + Uri.encode(host.baseUrl() + "act.html")));
        ActivitiesDetailActivity detail = Robolectric.buildActivity(ActivitiesDetailActivity.class, intent).setup().get();
        assertEquals(host.baseUrl() + "act.html", loadedUrl(detail));
        assertNotNull(findType(detail.getWindow().getDecorView(), Toolbar.class).getMenu()
                .findItem(R.id.m4399_menu_activities_favorite));
        assertEquals("21", ((ActivitiesJSInterface) shadowOf(findType(detail.getWindow().getDecorView(), WebView.class))
                .getJavascriptInterface("android")).getActivityId());
    }

    @Test
    public void translateDetailShowsPageWithoutToolbar() throws Exception {
        RouteManager.getInstance().openTranslateActivitiesDetail(launcher, activity(22, host.baseUrl() + "invite.html"));
        MyCenterTranslateActivity detail = host.startedActivity(MyCenterTranslateActivity.class);
        assertEquals(host.baseUrl() + "invite.html", loadedUrl(detail));
        assertEquals(View.GONE, findType(detail.getWindow().getDecorView(), Toolbar.class).getVisibility());
    }

    @Test
    public void liveActivityPlaysItsRoom() throws Exception {
        RouteManager.getInstance().openActivitiesDetail(launcher, activity(5, host.baseUrl()
                + "act.html?is_live_radio=1&room_id=8823&id=5"));
        waitTip(launcher, "no data for service/android/v1.0/app-plugin.html");
        assertTrue(host.requests().contains("pluginPackage=com.m4399.gamecenter.plugin.livetv"));
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void allActivitiesOpenDetail() throws Exception {
        host.serve("app/android/v4.0/activity-list.html", "{\"data\":[{\"id\":21,\"title\":\"Spring cup\","
                + "\"description\":\"Win prizes\",\"url\":\"" + host.baseUrl() + "act.html\"}]}");
        RouteManager.getInstance().openAllActivities(launcher, null);
        ActivitiesTabActivity all = host.startedActivity(ActivitiesTabActivity.class);
        click(all, "Win prizes");
        assertEquals(21, host.startedActivity(ActivitiesDetailActivity.class).getIntent()
                .getIntExtra("intent.extra.activity.id", 0));
    }

    @Test
    public void earnMoneyActivitiesListByOwner() throws Exception {
        host.serve("app/android/v4.0/activity-list.html", "{\"data\":[{\"id\":23,\"title\":\"Coin week\","
                + "\"description\":\"Double coins\",\"url\":\"" + host.baseUrl() + "coin.html\"}]}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.activity.own.id", 4);
        bundle.putSerializable("intent.extra.activity.list.type", 4);
        RouteManager.getInstance().openActivitiesList(launcher, bundle);
        ActivitiesListActivity list = host.startedActivity(ActivitiesListActivity.class);
        waitShows(list, "Double coins");
        waitShows(list, list.getString(R.string.activity_earnmoney_title));
        assertTrue(host.requests().contains("id=4&n=20&startKey=&type=4"));
    }

    @Test
    public void webVideoKeepsLinksInside() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.webview.url", host.baseUrl() + "video.html");
        RouteManager.getInstance().openWebVideoPlayActivity(launcher, bundle);
        WebVideoPlayActivity video = host.startedActivity(WebVideoPlayActivity.class);
        WebView web = findType(video.getWindow().getDecorView(), WebView.class);
        assertEquals(host.baseUrl() + "video.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host.baseUrl() + "next.html"));
        assertEquals(host.baseUrl() + "next.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void phoneLinkWithoutDialerKeepsPage() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.webview.url", host.baseUrl() + "video.html");
        RouteManager.getInstance().openWebVideoPlayActivity(launcher, bundle);
        WebVideoPlayActivity video = host.startedActivity(WebVideoPlayActivity.class);
        WebView web = findType(video.getWindow().getDecorView(), WebView.class);
        // No dialer is installed, so the phone link opens nothing.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008003399"));
        assertEquals(host.baseUrl() + "video.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void specialListOpensDetail() throws Exception {
        host.serve("app/android/v3.1/album-list.html", "{\"data\":[{\"id\":31,\"app_title_3_3\":\"Racing picks\","
                + "\"num_game\":\"5\"}]}");
        RouteManager.getInstance().openSpecialList(launcher);
        SpecialListActivity list = host.startedActivity(SpecialListActivity.class);
        click(list, "Racing picks");
        assertEquals(31, host.startedActivity(SpecialDetailActivity.class).getIntent()
                .getIntExtra("intent.extra.special.id", 0));
    }

    private SpecialDetailActivity openSpecial(String album, String games) throws Exception {
        host.serve("app/android/v4.0/album-info.html", "{\"album\":" + album + ",\"games\":" + games + "}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.special.id", 31);
        bundle.putString("intent.extra.special.name", "Racing picks");
        RouteManager.getInstance().openSpecialDetail(launcher, bundle);
        return host.startedActivity(SpecialDetailActivity.class);
    }

    @Test
    public void specialDetailListsGames() throws Exception {
        SpecialDetailActivity detail = openSpecial("{\"id\":31,\"title\":\"Racing picks\",\"info\":\"Fast games\","
                + "\"app_template\":1}", "[{\"id\":9,\"appname\":\"Rocket Run\",\"packag\":\"com.example.rocket\"}]");
        waitShows(detail, "Rocket Run");
        assertTrue(host.requests().contains("album-info.html\tid=31"));
    }

    @Test
    public void customSpecialOpensWebDetail() throws Exception {
        SpecialDetailActivity detail = openSpecial("{\"id\":31,\"title\":\"Racing picks\",\"app_template\":3,"
                + "\"custom_template_url\":\"" + host.baseUrl() + "special.html\"}", "[]");
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        SpecialDetailWebActivity web = host.startedActivity(SpecialDetailWebActivity.class);
        assertEquals(host.baseUrl() + "special.html", loadedUrl(web));
        waitShows(web, "Racing picks");
    }

    @Test
    public void newsDetailFillsTemplate() throws Exception {
        host.serve("service/android/v4.0/news.html", "{\"detail\":{\"title\":\"Patch notes\",\"body\":\"New maps\","
                + "\"author\":\"Ed\",\"date\":\"today\",\"counterKey\":\"k\",\"counterUrl\":\"u\"}}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.information.news.id", 44);
        RouteManager.getInstance().openInfoDetail(launcher, bundle);
        InfoDetailActivity news = host.startedActivity(InfoDetailActivity.class);
        final WebView web = findType(news.getWindow().getDecorView(), WebView.class);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Patch notes</h3>"));
        assertTrue(host.requests().contains("news.html\tgameId=0&id=44"));
    }
}
