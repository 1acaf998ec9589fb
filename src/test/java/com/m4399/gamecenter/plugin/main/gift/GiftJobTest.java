/*
 * Drives each gift screen end to end under Robolectric. Every test serves JSON answers for API
 * paths on a fresh PluginHost and opens the screen through RouteManager from a plain launcher
 * activity. It then waits for the served text to show, clicks, and checks both the started
 * activity's intent and the request lines the host recorded. The static helpers are shared, and
 * HomeJobTest reuses waitForText. waitForText lays the window out and polls until a view with the
 * text appears; clickCell and assertStarted handle list taps and started intents; requested
 * matches one parameter inside the host's tab-separated request log.
 */
package com.m4399.gamecenter.plugin.main.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.dialog.BaseDialog;
import com.m4399.dialog.DialogResult;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftAllActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftCenterActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftGatherActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftMyActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftNetGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftSdkActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftSearchActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.views.GiftVerifyDialog;
import com.m4399.gamecenter.plugin.main.views.gift.GiftStatusOwnDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * Gifts: the gift center and its lists, a gift's detail with its claim, the gift search and my gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftJobTest {
    /**
     * One gift with id 11, named "Starter Pack", belonging to game 5; tests wait for that name and
     * expect 11 as the gift id extra of the detail screen it opens.
     */
    private static final String GIFT = "{\"id\":11,\"name\":\"Starter Pack\",\"status\":1,\"num_sale\":10,\"num_sold\":2,"
            + "\"game\":{\"id\":5,\"appname\":\"Dragon Tale\",\"packag\":\"\"}}";
    /**
     * Created fresh for each test and stopped in stop(); it answers the screens' API calls and
     * records their requests.
     */
    private PluginHost host;
    /**
     * A plain, resumed activity whose only job is to be the context RouteManager starts each
     * screen from.
     */
    private Activity launcher;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // Logging out before the host stops keeps a user signed in by one test from carrying into
        // the next, because UserCenterManager is reached through a single getInstance().
        UserCenterManager.getInstance().logout();
        host.stop();
    }

    @Test
    public void giftCenterShowsGiftsAndOpensDetail() throws Exception {
        host.serve("android/box/v3.1/libao-index.html", "{\"teQuan\":{\"num\":1,\"list\":[" + GIFT + "]}}");
        RouteManager.getInstance().openGiftCenter(launcher, null);
        GiftCenterActivity center = host.startedActivity(GiftCenterActivity.class);
        TextView name = waitForText(center, "Starter Pack");

        clickCell(name);
        assertStarted(GiftDetailActivity.class, "intent.extra.gift.id", 11);
        // The trailing tab marks where the path ends, so only a POST to exactly this path counts,
        // whatever its parameters are.
        assertTrue(host.requests().contains("POST\tandroid/box/v3.1/libao-index.html\t"));
    }

    @Test
    @Config(shadows = ModalDialogShadow.class)
    public void giftDetailClaimsGiftThroughCaptcha() throws Exception {
        // Signs in uid 1001 before the detail opens, as each claim test here does.
        PluginHost.signIn("1001");
        host.serve("android/box/v4.0/libao-info.html", GIFT);
        // The first claim answer carries error code 900 with captcha id c7, which brings up the
        // GiftVerifyDialog awaited below.
        host.serve("app/android/v3.0/event-get.html", "{\"error_code\":900,\"anti\":{\"captchaId\":\"c7\",\"captcha\":\"\"}}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gift.id", 11);
        RouteManager.getInstance().openGiftDetail(launcher, bundle);
        GiftDetailActivity detail = host.startedActivity(GiftDetailActivity.class);
        waitForText(detail, "Starter Pack");

        waitForText(detail, "免费").performClick();
        Dialog verify = waitForDialog(GiftVerifyDialog.class);
        // This path is served again only after the dialog is up, so the first claim got the
        // captcha answer and the confirmed retry gets this success. The sn goes out encrypted
        // through AppNativeHelper.desCbcEncrypt, and the check below proves the dialog shows it in
        // plain text.
        host.serve("app/android/v3.0/event-get.html", "{\"error_code\":0,\"num_sale\":9,\"num_sold\":3,\"sn\":\""
                + AppNativeHelper.desCbcEncrypt("CODE-2024") + "\"}");
        ((EditText) verify.findViewById(R.id.et_input)).setText("k3x9");
        verify.findViewById(R.id.btn_dialog_horizontal_right).performClick();

        Dialog code = waitForDialog(GiftStatusOwnDialog.class);
        assertEquals("CODE-2024", ((TextView) code.findViewById(R.id.tv_activation_num)).getText().toString());
        // Each parameter is matched on its own, so these two checks pass even when the parameters
        // sit on different recorded requests.
        assertTrue(requested(host, "GET\tapp/android/v3.0/event-get.html", "captchaValue=k3x9"));
        assertTrue(requested(host, "GET\tapp/android/v3.0/event-get.html", "captchaId=c7"));
    }

    @Test
    public void claimOfSoldOutGiftMarksItSoldOut() throws Exception {
        PluginHost.signIn("1001");
        host.serve("android/box/v4.0/libao-info.html", GIFT);
        // The answer is written straight under host.data, at the request path plus ".json", as a
        // body with its own code 802, message and empty result.
        File answer = new File(host.data, "app/android/v3.0/event-get.html.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"code\":802,\"message\":\"no more\",\"result\":{}}".getBytes("UTF-8"));
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gift.id", 11);
        RouteManager.getInstance().openGiftDetail(launcher, bundle);
        GiftDetailActivity detail = host.startedActivity(GiftDetailActivity.class);
        waitForText(detail, "免费").performClick();

        // After the 802 answer, the same button reads the sold-out string and is disabled.
        TextView button = waitForText(detail, detail.getString(R.string.gift_status_sold_all));
        assertFalse(button.isEnabled());
    }

    @Test
    public void soldOutAnswerAfterLeavingTheGiftDoesNotCrash() throws Exception {
        PluginHost.signIn("1001");
        host.serve("android/box/v4.0/libao-info.html", GIFT);
        File answer = new File(host.data, "app/android/v3.0/event-get.html.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"code\":802,\"message\":\"no more\",\"result\":{}}".getBytes("UTF-8"));
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gift.id", 11);
        RouteManager.getInstance().openGiftDetail(launcher, bundle);
        // Takes the started intent and builds the activity by hand, so the test holds its
        // controller and can drive pause, stop and destroy itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<GiftDetailActivity> controller = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup();
        waitForText(controller.get(), "免费").performClick();
        // The user leaves the gift before the server answers; the sold-out answer must not crash.
        controller.pause().stop().destroy();
        // Counts polls after the claim request is seen; the && skips the increment until then.
        final long[] idled = new long[1];
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Once a request with id=11 is recorded, the count must pass 50, so 51 more polls
                // run and give the late answer time to reach the destroyed detail; the test passes
                // if nothing throws meanwhile.
                return requested(host, "GET\tapp/android/v3.0/event-get.html", "id=11") && ++idled[0] > 50;
            }
        });
    }

    @Test
    public void giftAllOpensOnItsTabAndLoadsTheOthers() throws Exception {
        host.serve("android/box/v3.1/libao-list.html", "{\"list\":[" + GIFT + "]}");
        Bundle bundle = new Bundle();
        // Item 1 is the second tab, whose list asks for type=teQuan; the pager check below proves
        // the screen opened on it.
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 1);
        RouteManager.getInstance().openGiftAll(launcher, bundle);
        GiftAllActivity all = host.startedActivity(GiftAllActivity.class);
        waitForText(all, "Starter Pack");
        ViewPager pager = (ViewPager) all.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(requested(host, "GET\tandroid/box/v3.1/libao-list.html", "type=teQuan"));
        // Moving to item 2 must trigger that tab's own load, with type=duJia.
        pager.setCurrentItem(2);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return requested(host, "GET\tandroid/box/v3.1/libao-list.html", "type=duJia");
            }
        });
    }

    @Test
    public void giftGatherShowsGameGiftsAndOpensOne() throws Exception {
        host.serve("android/box/v3.1/libao-game.html", "{\"count\":1,\"game\":{\"id\":5,\"appname\":\"Dragon Tale\"},"
                + "\"list\":[" + GIFT + "]}");
        Bundle bundle = new Bundle();
        // The game id comes back out as the gameId parameter checked below.
        bundle.putInt("intent.extra.game.id", 5);
        RouteManager.getInstance().openGiftGather(launcher, bundle);
        GiftGatherActivity gather = host.startedActivity(GiftGatherActivity.class);
        clickCell(waitForText(gather, "Starter Pack"));
        assertStarted(GiftDetailActivity.class, "intent.extra.gift.id", 11);
        assertTrue(requested(host, "GET\tandroid/box/v3.1/libao-game.html", "gameId=5"));
    }

    @Test
    public void giftSearchHintsThenResults() throws Exception {
        host.serve("android/box/v3.1/libao-smartSearch.html", "{\"list\":[{\"name\":\"Dragon Tale\"}]}");
        host.serve("android/box/v3.1/libao-search.html", "{\"list\":[{\"type\":2,\"data\":" + GIFT + "}]}");
        RouteManager.getInstance().openGiftSearch(launcher, null);
        GiftSearchActivity search = host.startedActivity(GiftSearchActivity.class);
        EditText input = (EditText) search.findViewById(R.id.et_search_content);
        input.requestFocus();
        input.setText("Drag");
        // Advances the main looper clock by 300 ms, so work that typing posted with a delay runs
        // and the hint request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForText(search, "Dragon Tale");
        assertTrue(requested(host, "POST\tandroid/box/v3.1/libao-smartSearch.html", "word=Drag"));

        // The search button sends the same word to the full search, whose answer wraps the gift as
        // type 2 data.
        search.findViewById(R.id.ib_do_search).performClick();
        waitForText(search, "Starter Pack");
        assertTrue(requested(host, "POST\tandroid/box/v3.1/libao-search.html", "word=Drag"));
    }

    @Test
    public void netGameGiftsListGamesAndOpenTheirGifts() throws Exception {
        host.serve("android/box/v4.1/libao-listByNetwork.html",
                "{\"data\":[{\"game_id\":5,\"appname\":\"Dragon Tale\",\"total\":3,\"increment\":1}]}");
        RouteManager.getInstance().openGiftNetGame(launcher, null);
        GiftNetGameActivity netGame = host.startedActivity(GiftNetGameActivity.class);
        clickCell(waitForText(netGame, "Dragon Tale"));
        // Tapping the game row opens its gifts with game_id 5 as the game id extra.
        assertStarted(GiftGatherActivity.class, "intent.extra.game.id", 5);
        // A tap on the search hint lands on the bar around it.
        ((View) waitForText(netGame, netGame.getString(R.string.gift_search_hint)).getParent()).performClick();
        // A null key checks only the started class.
        assertStarted(GiftSearchActivity.class, null, 0);
    }

    @Test
    public void sdkGiftsListTheGamesGifts() throws Exception {
        host.serve("android/box/v3.1/libao-listBySdk.html", "{\"data\":[" + GIFT + "]}");
        Bundle bundle = new Bundle();
        // This screen takes the game id under game_id, not under an intent.extra key like the
        // others.
        bundle.putInt("game_id", 5);
        RouteManager.getInstance().openGiftSdk(launcher, bundle);
        GiftSdkActivity sdk = host.startedActivity(GiftSdkActivity.class);
        clickCell(waitForText(sdk, "Starter Pack"));
        assertStarted(GiftDetailActivity.class, "intent.extra.gift.id", 11);
        assertTrue(requested(host, "GET\tandroid/box/v3.1/libao-listBySdk.html", "gameId=5"));
    }

    @Test
    public void myGiftsListTheUsersGifts() throws Exception {
        host.serve("android/box/v3.1/libao-mine.html", "{\"data\":[" + GIFT + "]}");
        // Signs in before the screen opens; the list request is then checked for type=1.
        PluginHost.signIn("1001");
        RouteManager.getInstance().openGiftMy(launcher, null);
        GiftMyActivity my = host.startedActivity(GiftMyActivity.class);
        clickCell(waitForText(my, "Starter Pack"));
        assertStarted(GiftDetailActivity.class, "intent.extra.gift.id", 11);
        assertTrue(requested(host, "POST\tandroid/box/v3.1/libao-mine.html", "type=1"));
    }

    /** Whether a request line starts with the method and path and has the parameter. */
    public static boolean requested(PluginHost host, String request, String param) throws IOException {
        // Each log line holds method, path and parameters separated by tabs, with the parameters
        // joined by &. Example: a line of GET, tab, app/android/v3.0/event-get.html, tab,
        // id=11&captchaId=c7 with param captchaId=c7 gives &id=11&captchaId=c7&, which contains
        // &captchaId=c7&.
        for (String line : host.requests().split("\n")) {
            // The tab after request stops a path from matching a longer one. Wrapping the
            // parameters in & makes param match only a whole entry, so id=5 does not match
            // gameId=5. The -1 limit keeps a trailing empty field, so a request with no parameters
            // still has index 2.
            if (line.startsWith(request + "\t") && ("&" + line.split("\t", -1)[2] + "&").contains("&" + param + "&")) {
                return true;
            }
        }
        // Also returned when the log is empty.
        return false;
    }

    public static void assertStarted(Class<? extends Activity> type, String key, int value) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check starts
        // in the order they happened and never see the same start twice.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // When a key is given, a missing extra reads as 0, so a value of 0 cannot tell it apart
        // from an absent extra.
        if (key != null) {
            assertEquals(value, intent.getIntExtra(key, 0));
        }
    }

    /**
     * Shows a modal dialog without its nested message loop: the loop ends only by an exception,
     * which Robolectric's main looper does not let through.
     */
    @Implements(value = BaseDialog.class, isInAndroidSdk = false)
    public static class ModalDialogShadow extends ShadowDialog {
        /**
         * Robolectric injects the BaseDialog this shadow is attached to.
         */
        @RealObject
        private BaseDialog dialog;

        @Implementation
        public DialogResult showDialog() {
            // Shows the dialog and returns at once with no result, so the test thread goes on to
            // find and fill the dialog.
            dialog.show();
            return null;
        }
    }

    static Dialog waitForDialog(final Class<? extends Dialog> type) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only a dialog that is both of the type and showing ends the wait; a dialog of
                // another type keeps it polling.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return type.isInstance(dialog) && dialog.isShowing();
            }
        });
        // Read again after the wait; this is the dialog that ended the wait unless another one
        // opened in between.
        return ShadowDialog.getLatestDialog();
    }

    public static TextView waitForText(final Activity activity, final String text) throws Exception {
        // A one-element array, so the polling callback, an anonymous class, can hand its result
        // back.
        final TextView[] found = new TextView[1];
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The window is laid out again on every poll, so views bound since the last poll
                // have a size and position before the search.
                found[0] = PluginHost.find(laidOut(activity), text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Lays the activity's views out on a 1080x1920 screen. */
    public static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures exactly 1080 by 1920 pixels, whatever size the window has, and then places the
        // decor view at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Clicks the list cell (the child of a RecyclerView) holding the view. */
    public static void clickCell(View view) {
        View cell = view;
        // Stops at the direct child of the RecyclerView, which is the cell; a view with no
        // RecyclerView above it ends in an exception rather than a click.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
    }
}
