package com.m4399.gamecenter.plugin.main.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyApplyActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyChatActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyExpansionApplyActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyManagerActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilySearchActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.PluginHost;

/**
 * Families (clans): their screens and actions, for a user logged in through the plug-in's login page.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobTest {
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

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void waitShows(final Activity activity, final String text) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), text);
            }
        });
    }

    static void waitRequest(final PluginHost host, final String line) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains(line);
            }
        });
    }

    @Test
    public void detailShowsFamilyAndApplySendsReason() throws Exception {
        host.login("101", "{\"myClan\":{}}");
        host.serve("user/clan/box/android/v1.0/index-info.html", "{\"id\":7,\"name\":\"Night Owls\","
                + "\"desc\":\"We play late\",\"num_user\":3,\"maxUser\":50}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.family.id", 7);
        RouteManager.getInstance().openFamilyDetail(launcher, bundle);
        FamilyDetailActivity detail = host.startedActivity(FamilyDetailActivity.class);
        waitShows(detail, "We play late");

        detail.findViewById(R.id.btn_family_status).performClick();
        FamilyApplyActivity apply = host.startedActivity(FamilyApplyActivity.class);
        host.serve("user/clan/box/android/v1.0/user-apply.html", "{}");
        ((EditText) apply.findViewById(R.id.family_apply_edit)).setText("Let me in");
        apply.findViewById(R.id.family_apply_btn).performClick();
        waitRequest(host, "POST\tuser/clan/box/android/v1.0/user-apply.html\t");
        assertTrue(host.requests().contains("Let+me+in"));
    }

    @Test
    public void chatShowsMessagesSendsTextAndChecksIn() throws Exception {
        host.login("102", "{\"myClan\":{\"id\":7,\"role_id\":3}}");
        host.serve("user/clan/box/android/v1.0/user-clanProfile.html", "{\"id\":7,\"name\":\"Night Owls\",\"isClanUser\":1}");
        host.serve("user/clan/box/android/v3.1/message-get.html", "{\"data\":[{\"id\":1,\"type\":1,\"pt_uid\":\"9\","
                + "\"fnick\":\"Ann\",\"dateline\":1700000000,\"detail\":{\"content\":\"Raid at nine\"}}]}");
        host.serve("user/clan/box/android/v1.3/message-send.html", "{\"id\":2}");
        host.serve("user/clan/box/android/v1.0/user-signIn.html", "{}");
        RouteManager.getInstance().openFamilyChat(launcher, null);
        FamilyChatActivity chat = host.startedActivity(FamilyChatActivity.class);
        waitShows(chat, "Raid at nine");

        // The chat drops a send within 500 ms of the last one, and the test clock starts near 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) chat.findViewById(R.id.messageInputView)).setText("On my way");
        chat.findViewById(R.id.messageSendButton).performClick();
        waitRequest(host, "POST\tuser/clan/box/android/v1.3/message-send.html\t");
        assertTrue(host.requests().contains("On+my+way"));

        chat.findViewById(R.id.tv_family_check_in).performClick();
        waitRequest(host, "POST\tuser/clan/box/android/v1.0/user-signIn.html\t");
    }

    @Test
    public void managerFromChatShowsFamilyAndOpensExpansion() throws Exception {
        host.login("103", "{\"myClan\":{\"id\":8,\"role_id\":3}}");
        host.serve("user/clan/box/android/v1.0/user-clanProfile.html", "{\"id\":8,\"name\":\"Dawn Patrol\",\"isClanUser\":1}");
        host.serve("user/clan/box/android/v3.1/message-get.html", "{\"data\":[]}");
        RouteManager.getInstance().openFamilyChat(launcher, null);
        FamilyChatActivity chat = host.startedActivity(FamilyChatActivity.class);
        waitShows(chat, "Dawn Patrol");
        chat.findViewById(R.id.civ_family_logo).performClick();

        FamilyManagerActivity manager = host.startedActivity(FamilyManagerActivity.class);
        waitShows(manager, "Dawn Patrol");
        manager.findViewById(R.id.family_expansion_layout).performClick();
        assertEquals(FamilyExpansionApplyActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchSendsKeywordAndShowsFamilies() throws Exception {
        host.serve("user/clan/box/android/v1.0/index-search.html", "{\"data\":[{\"id\":9,\"name\":\"Moon Guild\","
                + "\"desc\":\"Night raids\"}]}");
        RouteManager.getInstance().openFamilySearch(launcher);
        FamilySearchActivity search = host.startedActivity(FamilySearchActivity.class);
        ((EditText) search.findViewById(R.id.family_search_edit_text)).setText("Moon");
        search.findViewById(R.id.family_search_button).performClick();
        waitRequest(host, "GET\tuser/clan/box/android/v1.0/index-search.html\t");
        assertTrue(host.requests().contains("word=Moon"));
        waitShows(search, "Moon Guild");
    }

    @Test
    public void mutedMemberGetsADisabledInput() throws Exception {
        host.login("104", "{\"myClan\":{\"id\":7,\"role_id\":3}}");
        host.serve("user/clan/box/android/v1.0/user-clanProfile.html", "{\"id\":7,\"name\":\"Night Owls\",\"isClanUser\":1,"
                + "\"remainingTime\":600}");
        host.serve("user/clan/box/android/v3.1/message-get.html", "{\"data\":[]}");
        RouteManager.getInstance().openFamilyChat(launcher, null);
        FamilyChatActivity chat = host.startedActivity(FamilyChatActivity.class);
        waitShows(chat, "Night Owls");
        EditText input = (EditText) chat.findViewById(R.id.messageInputView);
        assertFalse(input.isEnabled());
        assertEquals(chat.getString(R.string.family_chat_forbid_hint), input.getHint().toString());
    }
}
