/*
 * Drives the plug-in's entry points the way a host would: PluginCommand.excPluginFunc, onReceive,
 * excPluginService and excJfqServiceProxy. It then checks what each one produces, such as
 * notifications posted, requests sent to the PluginHost server, events on the RxBus, activities
 * started and service return values. Each test gets a fresh PluginHost in start and releases it in
 * stop. Cases that need server data call serve before they trigger the code that loads it. Results
 * that arrive asynchronously are polled with PluginHost.waitFor, either on the host's request log
 * or on a BusListener that collects bus events.
 */
package com.m4399.gamecenter.plugin.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.PluginCommand;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.ApplicationActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameDetailActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.service.ServiceProxyImp;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * The host's commands to the plug-in, sent through PluginCommand.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginCommandJobTest {
    /**
     * Created anew for each test, so served responses and the recorded request log do not carry
     * over between cases.
     */
    private PluginHost host;
    private Context context;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
        // The Robolectric application, used to reach the system services whose shadows the tests
        // set up or inspect.
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        // Runs after every test, including those that never start a check-in, and comes before the
        // host is stopped.
        PluginCommand.stopCheckin();
        host.stop();
    }

    /**
     * Blocks until the host's request log contains the given text anywhere. A bare file name
     * matches, and so does a fragment made of method, path and body separated by tabs.
     */
    private void waitForRequest(final String line) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains(line);
            }
        });
    }

    @Test
    public void pushPayloadShowsItsNotification() throws Exception {
        // The payload is a JSON array with one entry of type 4. Its title and content are expected
        // back as the notification's title and text.
        PluginCommand.excPluginFunc("parsePayloadData",
                "[{\"type\":4,\"title\":\"Come back\",\"content\":\"New games await\"}]", "getui");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 3; if nothing was posted there, the next line
        // fails.
        Notification shown = shadowOf(manager).getNotification(3);
        assertEquals("Come back", shadowOf(shown).getContentTitle().toString());
        assertEquals("New games await", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void installedPackageIsReportedToServer() throws Exception {
        host.serve("app/android/v4.0/game-index.html", "{\"recGame\":[{\"id\":11,\"appname\":\"Star Farm\"}]}");
        // Opens the home from a plain launcher activity, so the plug-in goes through its normal
        // start before the install broadcast arrives.
        RouteManager.getInstance().openMainHome(Robolectric.buildActivity(Activity.class).setup().get(), null);
        ApplicationActivity home = host.startedActivity(ApplicationActivity.class);
        PluginHost.waitShows(home, "Star Farm");
        // The home reports its launch complete a second after its first data; game sync starts then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Install reports are checked only after the sync request has gone out.
        waitForRequest("gameUser-sync.html");

        // A package-added broadcast carries the package name in a package: URI, here
        // com.example.farm.
        PluginCommand.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.farm")));
        waitForRequest("POST\tapp/android/v2.1.2/gameUser-install.html\t");
        // The (?s) flag lets .* cross line breaks in the log, while [^\n]* keeps the packages
        // parameter on the same line as the install request.
        assertTrue(host.requests().matches("(?s).*gameUser-install.html\t[^\n]*packages=com.example.farm.*"));
    }

    @Test
    public void localPushAlarmShowsNewUserPush() throws Exception {
        // The start check has recorded this run as the first one.
        Config.setValue(PrefKey.FIRST_RUN_TIME, System.currentTimeMillis() / 1000);
        // The first-run time set just above is in seconds, so any alarms are scheduled relative to
        // a first run happening now.
        PluginCommand.excPluginFunc("initLocalPush");
        Intent fired = null;
        // Scans every scheduled alarm and keeps the last one whose saved intent has the new-user
        // push action. If none matches, fired stays null and the assertion below fails.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            fired = "intent.action.new.user.push".equals(intent.getAction()) ? intent : fired;
        }
        assertNotNull(fired);

        host.serve("app/android/v3.0/config-newInstallPush.html", "{\"pushSwitch\":true,\"pushList\":"
                + "[{\"type\":2,\"title\":\"Cracked games\",\"description\":\"Try them\"}]}");
        // Delivers the alarm's intent as if it had fired. The new-install push config is expected
        // to be fetched and its first entry posted as notification 12.
        PluginCommand.onReceive(context, fired);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The config loads asynchronously, so the test polls until notification 12 exists before
        // reading its title.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).getNotification(12) != null;
            }
        });
        assertEquals("Cracked games", shadowOf(shadowOf(manager).getNotification(12)).getContentTitle().toString());
    }

    /** Receives what the plug-in reports on its bus: apps come to the foreground, shares end. */
    public static class BusListener {
        /**
         * Filled by onEvent and read by the waitForEvents polls; each entry is the string the
         * plug-in posted.
         */
        final List<String> events = new ArrayList<>();

        /**
         * One listener covers both tags, so app-start and share-completed events land in the same
         * list in arrival order.
         */
        @Subscribe(tags = {@Tag("tag.app.start"), @Tag("tag.share.completed")})
        public void onEvent(String event) {
            events.add(event);
        }
    }

    private BusListener listen() {
        BusListener listener = new BusListener();
        // Each test that registers a listener unregisters it once its assertions pass.
        RxBus.get().register(listener);
        return listener;
    }

    /**
     * Polls until at least count events have arrived. With count 2, it returns once both share
     * responses have posted.
     */
    private static void waitForEvents(final BusListener listener, final int count) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.events.size() >= count;
            }
        });
    }

    @Test
    public void screenOnStartsCheckinOfForegroundApp() throws Exception {
        // Grants the usage-stats permission, so the plug-in may query recent usage events.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Records com.example.farm moving to the foreground one second ago. This is the app the
        // check-in is expected to find and post.
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                "com.example.farm", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        BusListener listener = listen();

        PluginCommand.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        waitForEvents(listener, 1);
        // This is the toString of a list, so exactly one event equal to the package name is
        // expected.
        assertEquals("[com.example.farm]", listener.events.toString());
        RxBus.get().unregister(listener);
    }

    @Test
    public void weChatShareResponsesReportTheirResult() throws Exception {
        BusListener listener = listen();
        // The two responses are sent in order. OK is expected to report shareResult 1 and user
        // cancel shareResult 0, each inside a JSON string.
        PluginCommand.excPluginFunc("WeChatShareResp", BaseResp.ErrCode.ERR_OK);
        PluginCommand.excPluginFunc("WeChatShareResp", BaseResp.ErrCode.ERR_USER_CANCEL);
        waitForEvents(listener, 2);
        assertTrue(listener.events.get(0).contains("\"shareResult\":1"));
        assertTrue(listener.events.get(1).contains("\"shareResult\":0"));
        RxBus.get().unregister(listener);
    }

    @Test
    public void schemeOpensTheRouteItsTypeNames() throws Exception {
        // A scheme whose type names no known route must start no activity.
        PluginCommand.excPluginFunc("scheme", Uri.parse("m4399gamecenter://commonScheme?schemeType=no/such/route"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The extras travel as query parameters. The name is URL-encoded, and the id is the text
        // 42.
        PluginCommand.excPluginFunc("scheme", Uri.parse("m4399gamecenter://commonScheme?schemeType="
                + RouteManager.URL_GAME_DETAIL_ACTIVITY + "&intent.extra.game.name=Star%20Farm&intent.extra.game.id=42"));
        PluginHost.waitShows(host.startedActivity(GameDetailActivity.class), "Star Farm");
        // The id goes as the int the screen reads.
        waitForRequest("game-info.html\tid=42");
    }

    @Test
    public void offerWallServicesRunThroughTheirPluginAndStaySticky() throws Exception {
        // A minimal Service built through Robolectric, passed in as the service the plug-in code
        // runs under.
        Service service = Robolectric.setupService(TestService.class);
        // The offer-wall plug-in's stand-in has no offers: its services start and bind to nothing.
        for (String name : new String[]{"PluginService", "M4399OfferWallService"}) {
            // Both names go through the same create, start and bind calls. Each must return
            // START_STICKY from onStartCommand and a null binder.
            PluginCommand.excPluginService(service, name, "onCreate");
            assertEquals(Service.START_STICKY,
                    PluginCommand.excPluginService(service, name, "onStartCommand", new Intent(), 0, 1));
            assertNull(PluginCommand.excPluginService(service, name, "onBind", new Intent()));
        }
        PluginCommand.excPluginService(service, "M4399OfferWallService", "onDestroy");

        // The extra under ServiceProxyClassName names the service class the proxy is asked to run.
        Intent proxy = new Intent().putExtra(ServiceProxyImp.ServiceProxyClassName, "cn.m4399.offerwall.api.Service");
        PluginCommand.excJfqServiceProxy(context, "onCreate");
        assertEquals(Service.START_STICKY, PluginCommand.excJfqServiceProxy(context, "onStartCommand", proxy, 0, 1));
        PluginCommand.excJfqServiceProxy(context, "onDestroy");
    }

    /**
     * Service is abstract, so onBind is implemented here and returns null.
     */
    public static class TestService extends Service {
        @Override
        public android.os.IBinder onBind(Intent intent) {
            return null;
        }
    }
}
