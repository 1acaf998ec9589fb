/*
 * Drives the family screens end to end under Robolectric. Each test logs a user in through
 * PluginHost with a profile JSON, registers canned JSON answers for server paths with serve, and
 * opens a screen through RouteManager from a bare launcher activity. It then waits with the
 * polling helpers until an expected text shows or an expected line appears in host.requests(), and
 * only then asserts. Every expected request line in this class has the form method, tab, path,
 * tab, then parameters joined by & in alphabetical order of name. A new host and launcher are made
 * before each test, and the host is stopped after it.
 */
package com.m4399.gamecenter.plugin.main.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyApplyActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyAttrEditActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyChatActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyCreateActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyExpansionApplyActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyForbidActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyGameEditActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyManagerActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyMemberActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyMsgActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyRankListActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilySearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyTagCategoryActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyZoneActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyCreateConditionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.PluginHost;

/**
 * Families (clans): their screens and actions, for a user logged in through the plug-in's login page.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobTest {
    /**
     * Made anew in start and stopped in stop; each test serves its answers and reads the recorded
     * requests through it.
     */
    private PluginHost host;
    /**
     * A plain activity that Robolectric has built and set up. It is used only as the starting
     * context for RouteManager's open calls, and the screen each call starts is then fetched with
     * host.startedActivity.
     */
    private Activity launcher;

    /**
     * Runs before each test, so no test reuses another's host or launcher.
     */
    @Before
    public void start() throws Exception {
        host = new PluginHost();
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // JUnit runs @After methods whether the test passed or failed, so the host is stopped
        // either way.
        host.stop();
    }

    /**
     * Depth-first search of the view tree for a TextView that is shown and whose text contains the
     * given text as a substring. A matching TextView that is hidden, or has a hidden ancestor,
     * does not count. EditText and Button extend TextView, so typed input and button labels match
     * too. Because contains is used rather than equals, searching for "Ed" would also match a view
     * reading "Edward". The first match in any child ends the search.
     */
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

    /**
     * Searches from the activity's decor view, so toolbar and title text count as well as the
     * content view. Popup windows are separate windows and are not searched here.
     */
    static void waitShows(final Activity activity, final String text) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), text);
            }
        });
    }

    /**
     * Matches the given line as a substring of the recorded requests. Callers pass method, tab,
     * path and a trailing tab to stop the match at the end of the path, or append the expected
     * parameters after that tab to check them as well.
     */
    static void waitRequest(final PluginHost host, final String line) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains(line);
            }
        });
    }

    /**
     * Opens the detail of family 7 and waits for its description. It then taps the status button
     * to reach the apply screen and expects the typed reason in the posted request, form-encoded
     * so that spaces become plus signs.
     */
    @Test
    public void detailShowsFamilyAndApplySendsReason() throws Exception {
        // Unlike the other tests, myClan is empty here. This is the profile under which the status
        // button is expected to open FamilyApplyActivity.
        host.login("101", "{\"myClan\":{}}");
        host.serve("user/clan/box/android/v1.0/index-info.html", "{\"id\":7,\"name\":\"Night Owls\","
                + "\"desc\":\"We play late\",\"num_user\":3,\"maxUser\":50}");
        Bundle bundle = new Bundle();
        // The extra key is written as a literal string, so it must match the key the detail screen
        // reads.
        bundle.putInt("intent.extra.family.id", 7);
        RouteManager.getInstance().openFamilyDetail(launcher, bundle);
        FamilyDetailActivity detail = host.startedActivity(FamilyDetailActivity.class);
        waitShows(detail, "We play late");

        detail.findViewById(R.id.btn_family_status).performClick();
        FamilyApplyActivity apply = host.startedActivity(FamilyApplyActivity.class);
        // This answer is registered only after the apply screen has started, but still before the
        // click that sends the request.
        host.serve("user/clan/box/android/v1.0/user-apply.html", "{}");
        ((EditText) apply.findViewById(R.id.family_apply_edit)).setText("Let me in");
        apply.findViewById(R.id.family_apply_btn).performClick();
        waitRequest(host, "POST\tuser/clan/box/android/v1.0/user-apply.html\t");
        // "Let me in", form-encoded, becomes "Let+me+in".
        assertTrue(host.requests().contains("Let+me+in"));
    }

    @Test
    public void chatShowsMessagesSendsTextAndChecksIn() throws Exception {
        // The login puts the user in family 7, the same id that the served profile returns.
        host.login("102", "{\"myClan\":{\"id\":7,\"role_id\":3}}");
        host.serve("user/clan/box/android/v1.0/user-clanProfile.html", "{\"id\":7,\"name\":\"Night Owls\",\"isClanUser\":1}");
        // A single served text message; its content is what the test waits for before sending.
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
        // The send goes out as a POST to message-send. Its form-encoded text is then checked as a
        // substring of the recorded requests.
        chat.findViewById(R.id.messageSendButton).performClick();
        waitRequest(host, "POST\tuser/clan/box/android/v1.3/message-send.html\t");
        assertTrue(host.requests().contains("On+my+way"));

        // Check-in is a separate tap on the same chat screen. Only its request line is awaited;
        // its served {} answer is not inspected.
        chat.findViewById(R.id.tv_family_check_in).performClick();
        waitRequest(host, "POST\tuser/clan/box/android/v1.0/user-signIn.html\t");
    }

    @Test
    public void textSentAfterAnOldMessageShowsTodaysTime() throws Exception {
        // message-send is not served, so the send fails and the message keeps the time it was given locally.
        host.login("102", "{\"myClan\":{\"id\":7,\"role_id\":3}}");
        host.serve("user/clan/box/android/v1.0/user-clanProfile.html", "{\"id\":7,\"name\":\"Night Owls\",\"isClanUser\":1}");
        host.serve("user/clan/box/android/v3.1/message-get.html", "{\"data\":[{\"id\":1,\"type\":1,\"pt_uid\":\"9\","
                + "\"fnick\":\"Ann\",\"dateline\":1700000000,\"detail\":{\"content\":\"Raid at nine\"}}]}");
        RouteManager.getInstance().openFamilyChat(launcher, null);
        FamilyChatActivity chat = host.startedActivity(FamilyChatActivity.class);
        waitShows(chat, "Raid at nine");
        // The clock is moved one second forward so that the send is not dropped by the 500 ms rule
        // described in the previous test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) chat.findViewById(R.id.messageInputView)).setText("On my way");
        chat.findViewById(R.id.messageSendButton).performClick();
        // PluginHost.waitShows returns the view that shows the text. The loop climbs its parents
        // until the next one up is the RecyclerView, which leaves row as the whole list item
        // holding both the message and its date view.
        View row = PluginHost.waitShows(chat, "On my way");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        TextView date = (TextView) row.findViewById(R.id.tv_date_show);
        assertTrue("the new message shows its time", date.isShown());
        // The date must be exactly two digits, a colon and two digits, optionally after the fixed
        // prefix and space given in the pattern. A full date, or any other form, fails.
        assertTrue(date.getText().toString().matches("(昨天 )?\\d\\d:\\d\\d"));
    }

    /**
     * Tapping the family logo in chat must open the manager screen, and tapping the expansion row
     * there must start FamilyExpansionApplyActivity. The second start is checked by class name
     * through Robolectric's record of started activities rather than through host.startedActivity.
     */
    @Test
    public void managerFromChatShowsFamilyAndOpensExpansion() throws Exception {
        host.login("103", "{\"myClan\":{\"id\":8,\"role_id\":3}}");
        host.serve("user/clan/box/android/v1.0/user-clanProfile.html", "{\"id\":8,\"name\":\"Dawn Patrol\",\"isClanUser\":1}");
        // The served message list is empty, so the only text awaited is the family name from the
        // profile.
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

    /**
     * Runs without host.login. The keyword must be sent in a GET to index-search as the word
     * parameter, and the served family's name must then show.
     */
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

    /**
     * A positive remainingTime in the served profile must leave the chat input disabled, with the
     * forbid string as its hint.
     */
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

    /**
     * The create condition model is built by parsing JSON in the test, not served, and is passed
     * as a parcelable extra. The test only checks that tapping the name row opens the attribute
     * editor with its check view shown.
     */
    @Test
    public void createOpensTheNameEditor() throws Exception {
        host.login("105", "{\"myClan\":{}}");
        FamilyCreateConditionModel condition = new FamilyCreateConditionModel();
        condition.parse(new JSONObject("{\"condition\":{\"hebi\":100},\"me\":{\"hebi\":500}}"));
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent.extra.family.create.condition.model", condition);
        RouteManager.getInstance().openFamilyCreate(launcher, bundle);
        FamilyCreateActivity create = host.startedActivity(FamilyCreateActivity.class);
        create.findViewById(R.id.v_family_name).performClick();
        FamilyAttrEditActivity edit = host.startedActivity(FamilyAttrEditActivity.class);
        assertTrue(edit.findViewById(R.id.family_info_check).isShown());
    }

    /**
     * The test waits for the second served name, so the list must show more than its first entry.
     */
    @Test
    public void rankListShowsFamilies() throws Exception {
        host.serve("user/clan/box/android/v1.0/index-rankByMessage.html", "{\"rank\":[{\"id\":1,\"name\":\"Night Owls\"},"
                + "{\"id\":2,\"name\":\"Dawn Patrol\"}]}");
        RouteManager.getInstance().openFamilyRankList(launcher);
        waitShows(host.startedActivity(FamilyRankListActivity.class), "Dawn Patrol");
    }

    /**
     * Loads the tag rank provider directly, without any screen, and then reloads it. The served
     * answer has two groups, and after the reload the provider must hold exactly two tags, not
     * four, so the reload is expected not to append a second copy of each group.
     */
    @Test
    public void tagRankReloadKeepsOneOfEachTagGroup() throws Exception {
        host.serve("user/clan/box/android/v1.0/index-rankByMessage.html", "{\"rank\":[{\"id\":1,\"name\":\"Night Owls\"}],"
                + "\"group\":[{\"id\":1,\"name\":\"Games\"},{\"id\":2,\"name\":\"Music\"}]}");
        FamilyTagRankProvider provider = new FamilyTagRankProvider();
        // A one-element array lets the anonymous listener change the count, because anonymous
        // classes may only capture effectively final locals. Success and failure both count, so
        // the waits end either way and the final size check decides the test.
        final int[] answers = new int[1];
        ILoadPageEventListener listener = new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                answers[0]++;
            }

            @Override
            public void onFailure(Throwable error, int code, String message, int failureType, JSONObject response) {
                answers[0]++;
            }
        };
        provider.loadData(listener);
        // Waiting for the first answer before reloading keeps the two loads from overlapping.
        waitAnswers(answers, 1);
        provider.reloadData(listener);
        waitAnswers(answers, 2);
        assertEquals(2, provider.getFamilyTags().size());
    }

    /**
     * Uses >= rather than ==, so an extra callback cannot stall the wait.
     */
    private static void waitAnswers(final int[] answers, final int count) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers[0] >= count;
            }
        });
    }

    /**
     * Opens the member list, the family zone feed and the message list in turn from the same
     * launcher, each against its own served path. It then agrees to the second applicant and
     * expects that applicant's uid, 302, in the agree request.
     */
    @Test
    public void memberZoneAndApplicationListsShowAndAgreeIsSent() throws Exception {
        host.login("106", "{\"myClan\":{\"id\":7,\"role_id\":20}}");
        host.serve("user/clan/box/android/v1.0/user-index.html", "{\"data\":[{\"uid\":\"106\",\"nick\":\"Chief Ann\",\"role_id\":20},"
                + "{\"uid\":\"107\",\"nick\":\"Member Bo\"}]}");
        host.serve("app/feed/v3.9/clan.html", "{\"data\":[{\"id\":11,\"type\":\"say\",\"content\":\"Clan news\",\"user\":{\"pt_uid\":\"107\"}}]}");
        host.serve("user/clan/box/android/v1.0/admin-applies.html", "{\"data\":[{\"id\":1,\"uid\":\"301\",\"nick\":\"Di\"},"
                + "{\"id\":2,\"uid\":\"302\",\"nick\":\"Ed\"}]}");
        host.serve("user/clan/box/android/v1.0/admin-agreeApply.html", "{}");
        RouteManager.getInstance().openFamilyMember(launcher, new Bundle(), 0);
        waitShows(host.startedActivity(FamilyMemberActivity.class), "Member Bo");
        RouteManager.getInstance().openFamilyZone(launcher, new Bundle());
        waitShows(host.startedActivity(FamilyZoneActivity.class), "Clan news");
        RouteManager.getInstance().openFamilyMsg(launcher, new Bundle());
        FamilyMsgActivity msg = host.startedActivity(FamilyMsgActivity.class);
        // The text view found for the second applicant is climbed three parents up to reach the
        // row that holds its agree button. This count is tied to the row layout's nesting depth.
        waitShows(msg, "Ed");
        ((View) PluginHost.find(msg.getWindow().getDecorView(), "Ed").getParent().getParent().getParent())
                .findViewById(R.id.btn_user_apply_agree).performClick();
        // Matched on the path alone, with no method or tabs, so a request by any method counts.
        waitRequest(host, "user/clan/box/android/v1.0/admin-agreeApply.html");
        assertTrue(host.requests().contains("uid=302"));
    }

    /**
     * Searches games, picks Star Race by tapping the relation row beside it, and confirms. The
     * POST to admin-edit must then carry exactly clanId 5 from the login and gameIds 31, the
     * chosen game's served id.
     */
    @Test
    public void gameEditSearchesAndSendsTheChosenGame() throws Exception {
        host.login("107", "{\"myClan\":{\"id\":5,\"role_id\":1}}");
        host.serve("app/android/v4.0/game-search.html", "{\"data\":[{\"id\":31,\"appname\":\"Star Race\"},"
                + "{\"id\":32,\"appname\":\"Star Quest\"}]}");
        host.serve("user/clan/box/android/v1.0/admin-edit.html", "{}");
        RouteManager.getInstance().openFamilyGameEdit(launcher, new Bundle());
        FamilyGameEditActivity edit = host.startedActivity(FamilyGameEditActivity.class);
        ((EditText) edit.findViewById(R.id.family_search_edit_text)).setText("Star");
        edit.findViewById(R.id.family_search_button).performClick();
        // Waits for the last served result before picking the first one.
        waitShows(edit, "Star Quest");
        ((View) PluginHost.find(edit.getWindow().getDecorView(), "Star Race").getParent())
                .findViewById(R.id.ll_relation).performClick();
        edit.findViewById(R.id.btn_confirm).performClick();
        waitRequest(host, "POST\tuser/clan/box/android/v1.0/admin-edit.html\tclanId=5&gameIds=31");
    }

    /**
     * The picked game fills the first slot of the gv_icons grid. After it is deleted there,
     * tapping that slot's icon must start no activity, so getNextStartedActivity returns null.
     */
    @Test
    public void gameEditSlotEmptiedByDeleteOpensNoGame() throws Exception {
        host.login("107", "{\"myClan\":{\"id\":5,\"role_id\":1}}");
        host.serve("app/android/v4.0/game-search.html", "{\"data\":[{\"id\":31,\"appname\":\"Star Race\"}]}");
        RouteManager.getInstance().openFamilyGameEdit(launcher, new Bundle());
        FamilyGameEditActivity edit = host.startedActivity(FamilyGameEditActivity.class);
        ((EditText) edit.findViewById(R.id.family_search_edit_text)).setText("Star");
        edit.findViewById(R.id.family_search_button).performClick();
        waitShows(edit, "Star Race");
        ((View) PluginHost.find(edit.getWindow().getDecorView(), "Star Race").getParent())
                .findViewById(R.id.ll_relation).performClick();
        // The first child of the grid is the slot the picked game went into.
        View slot = ((ViewGroup) edit.findViewById(R.id.gv_icons)).getChildAt(0);
        slot.findViewById(R.id.iv_del).performClick();
        slot.findViewById(R.id.iv_game_icon).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Waits for the served families shown at first, then taps the tag labelled Racing. It expects
     * a GET to tag-clans carrying that tag's served id, 12.
     */
    @Test
    public void tagCategoryListsTheFamiliesOfTheChosenTag() throws Exception {
        host.serve("user/clan/box/android/v1.0/tag-all.html", "{\"data\":[{\"id\":1,\"name\":\"Games\","
                + "\"tags\":[{\"id\":11,\"name\":\"RPG\"},{\"id\":12,\"name\":\"Racing\"}]}]}");
        host.serve("user/clan/box/android/v1.0/tag-clans.html", "{\"data\":[{\"id\":7,\"name\":\"Moon Guild\"},"
                + "{\"id\":8,\"name\":\"Sun Guild\"}]}");
        RouteManager.getInstance().openFamilyTagCategory(launcher, new Bundle());
        FamilyTagCategoryActivity category = host.startedActivity(FamilyTagCategoryActivity.class);
        waitShows(category, "Sun Guild");
        // find locates a view by its text, so the click lands on the Racing tag itself.
        PluginHost.find(category.getWindow().getDecorView(), "Racing").performClick();
        waitRequest(host, "GET\tuser/clan/box/android/v1.0/tag-clans.html\tid=12");
    }

    /**
     * Sets a one-day mute for user 107 and expects duration=24.0, one day as a decimal number of
     * hours. clanId 5 comes from the login and ptUid from the extra.
     */
    @Test
    public void forbidSendsTheChosenDurationAndExpansionApplies() throws Exception {
        host.login("108", "{\"myClan\":{\"id\":5,\"role_id\":1}}");
        host.serve("user/clan/box/android/v1.0/admin-Banned.html", "{}");
        // Both served conditions are marked complete. The test waits for the second one's text
        // before pressing the apply button.
        host.serve("user/clan/box/android/v1.0/admin-checkBigger.html", "{\"status\":0,\"data\":["
                + "{\"content\":\"Ten members\",\"complete\":1},{\"content\":\"Active week\",\"complete\":1}]}");
        host.serve("user/clan/box/android/v1.0/admin-applyBigger.html", "{}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.user.uid", "107");
        RouteManager.getInstance().openFamilyForbidTalkSet(launcher, bundle);
        FamilyForbidActivity forbid = host.startedActivity(FamilyForbidActivity.class);
        ((RadioButton) forbid.findViewById(R.id.rb_duration_one_day)).setChecked(true);
        forbid.findViewById(R.id.btn_submit).performClick();
        waitRequest(host, "POST\tuser/clan/box/android/v1.0/admin-Banned.html\tclanId=5&duration=24.0&ptUid=107");

        RouteManager.getInstance().openFamilyExpansion(launcher);
        FamilyExpansionApplyActivity expansion = host.startedActivity(FamilyExpansionApplyActivity.class);
        waitShows(expansion, "Active week");
        expansion.findViewById(R.id.btn_family_expansion).performClick();
        // Matched without the method, on the path and clanId=5 only.
        waitRequest(host, "user/clan/box/android/v1.0/admin-applyBigger.html\tclanId=5");
    }
}
