/*
 * Each test drives one friends page in a Robolectric run. A fresh PluginHost is logged in as user
 * 201 and is given a canned JSON answer for each API path with serve. The test opens a page
 * through RouteManager from a bare launcher activity, and host.startedActivity returns the page
 * that opened. The test then clicks or types on the page's views. It checks the host's request
 * log, a text of tab-separated method, path and parameters, either with plain contains checks or
 * by polling until an entry appears. Each answer is served before the step that makes the page ask
 * for it.
 */
package com.m4399.gamecenter.plugin.main.friend;

import static host.PluginHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.friend.FriendRecommendActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.FriendsAtActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.FriendsActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.FriendsSearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.RemarkModifyActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.UserPraiseActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * Friends: recommendations and likers with follow, search, and a friend's remark, for a user logged in through the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobTest {
    /**
     * Created in start for each test and stopped in stop, so every test starts with its own host.
     */
    private PluginHost host;
    /**
     * A plain activity taken through its full lifecycle; it is used only as the context that
     * RouteManager opens pages from.
     */
    private Activity launcher;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
        // Logs in as user 201 before any page is opened, so every test here runs for a logged-in
        // user.
        host.login("201", "{}");
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Polls through PluginHost.waitFor until the request log contains the given text. Callers pass
     * the method, a tab, the path and a trailing tab, so an empty text after the last tab matches
     * that request with any parameters.
     */
    private void waitFor(final String request) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains(request);
            }
        });
    }

    @Test
    public void recommendShowsUsersAndFollowsOne() throws Exception {
        // The recommend list answers with one user, uid 301 named Lina, and the follow call
        // answers with an empty object.
        host.serve("user/box/android/v1.0/recommend-list.html", "{\"list\":[{\"pt_uid\":\"301\",\"nick\":\"Lina\","
                + "\"reason\":\"Plays your games\"}]}");
        host.serve("app/android/v2.1.1/friend-addfollow.html", "{}");
        RouteManager.getInstance().openFriendRecommend(launcher);
        final FriendRecommendActivity recommend = host.startedActivity(FriendRecommendActivity.class);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until a view with the text Lina is in the window, because the list fills
                // only after its answer arrives.
                return find(recommend.getWindow().getDecorView(), "Lina") != null;
            }
        });
        // The name's direct parent is taken as the row that holds the follow control
        // attention_layout.
        View row = (View) find(recommend.getWindow().getDecorView(), "Lina").getParent();
        row.findViewById(R.id.attention_layout).performClick();
        waitFor("POST\tapp/android/v2.1.1/friend-addfollow.html\t");
        // The follow POST was matched by path only; this checks that 301, Lina's uid, appears
        // anywhere in the log.
        assertTrue(host.requests().contains("301"));
    }

    @Test
    public void friendListGroupsByFirstLetterAndReachesRemarkAndStar() throws Exception {
        // Three friends, one with a Chinese nick, are served out of order so that the sorting and
        // grouping below can be checked.
        host.serve("user/sns/box/android/v2.2/friend-friend.html", "{\"data\":[{\"pt_uid\":\"401\",\"nick\":\"张伟\"},"
                + "{\"pt_uid\":\"402\",\"nick\":\"Zoe\"},{\"pt_uid\":\"403\",\"nick\":\"Amy\"}]}");
        host.serve("app/user/v3.0/friend-setStar.html", "{}");
        RouteManager.getInstance().openUserFriendList(launcher, new Bundle());
        FriendsActivity list = host.startedActivity(FriendsActivity.class);
        PluginHost.waitShows(list, "张伟");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        StringBuilder shown = new StringBuilder();
        // Starts at child 1, which skips the first child. For each cell it takes the section title
        // if there is one, otherwise the user name, and builds a comma-separated list.
        for (int i = 1; i < rows.getChildCount(); i++) {
            View cell = rows.getChildAt(i);
            View title = cell.findViewById(R.id.section_title);
            shown.append(((TextView) (title != null ? title : cell.findViewById(R.id.user_name))).getText()).append(',');
        }
        // Titles A and Z head their groups and the names follow in order; 张伟 comes after Zoe with
        // no title of its own.
        assertEquals("A,Amy,Z,Zoe,张伟,", shown.toString());

        // The name text sits two levels below the row that holds the iv_more button.
        View row = (View) find(rows, "张伟").getParent().getParent();
        row.findViewById(R.id.iv_more).performClick();
        // The first option in the dialog that iv_more opens leads to the remark page, which must
        // receive uid 401 as its extra.
        options().getChildAt(0).performClick();
        assertEquals("401", host.startedActivity(RemarkModifyActivity.class).getIntent().getStringExtra("intent.extra.user.uid"));
        row.findViewById(R.id.iv_more).performClick();
        // The second option stars the friend with a GET carrying followedUid=401&star=1, after
        // which the list must show the text 星标好友.
        options().getChildAt(1).performClick();
        waitFor("GET\tapp/user/v3.0/friend-setStar.html\tfollowedUid=401&star=1");
        PluginHost.waitShows(list, "星标好友");
    }

    /**
     * Returns the options container of the most recently shown dialog, looked up by the dialog
     * library's own ll_options id rather than the plugin's R.
     */
    private static ViewGroup options() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(com.m4399.dialog.R.id.ll_options);
    }

    @Test
    public void remarkIsSentForTheFriend() throws Exception {
        host.serve("app/android/v2.1.1/friend-modifyremark.html", "{}");
        Bundle bundle = new Bundle();
        // The friend's uid 302 and nick Mo go in as extras under the same keys the list test reads
        // back.
        bundle.putString("intent.extra.user.uid", "302");
        bundle.putString("intent.extra.user.nick", "Mo");
        RouteManager.getInstance().openRemarkModify(launcher, bundle);
        RemarkModifyActivity modify = host.startedActivity(RemarkModifyActivity.class);
        ((EditText) modify.findViewById(R.id.remark_et)).setText("Raid buddy");
        ((Toolbar) modify.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.m4399_menu_confirm, 0);
        // Confirming from the toolbar menu must POST fid=302 with the remark form-encoded, so the
        // space in Raid buddy becomes a plus.
        waitFor("POST\tapp/android/v2.1.1/friend-modifyremark.html\tfid=302&remark=Raid+buddy");
    }

    @Test
    public void searchSendsNickAndShowsUsers() throws Exception {
        // The recommend list is served empty next to the search answer, so the search page gets an
        // answer if it asks for recommendations.
        host.serve("user/box/android/v1.0/recommend-list.html", "{\"list\":[]}");
        host.serve("user/sns/box/android/v3.0/user-search.html", "{\"data\":[{\"pt_uid\":\"303\",\"nick\":\"Nora Vale\"}]}");
        RouteManager.getInstance().openFriendsSearch(launcher, null);
        final FriendsSearchActivity search = host.startedActivity(FriendsSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("Nora");
        // The search button sends the typed text; the request's parameters must include nick=Nora,
        // and the served user must then appear.
        search.findViewById(R.id.ib_do_search).performClick();
        waitFor("POST\tuser/sns/box/android/v3.0/user-search.html\t");
        assertTrue(host.requests().contains("nick=Nora"));
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(search.getWindow().getDecorView(), "Nora Vale") != null;
            }
        });
    }

    @Test
    public void praiseListShowsLikersAndUnfollowsAFollowedOne() throws Exception {
        // The liker is served with rela 1, which this test treats as already followed, so tapping
        // the row's follow control must send remove-follow.
        host.serve("feed/box/android/v3.6/declare-list.html", "{\"data\":[{\"pt_uid\":\"304\",\"nick\":\"Ada Reed\",\"rela\":1}]}");
        host.serve("app/android/v2.1.1/friend-removefollow.html", "{}");
        Bundle bundle = new Bundle();
        // The zone.detail.id extra 55 selects the item whose likers are listed, and it must reach
        // the list request as id=55.
        bundle.putString("zone.detail.id", "55");
        RouteManager.getInstance().openUserPraise(launcher, bundle);
        final UserPraiseActivity praise = host.startedActivity(UserPraiseActivity.class);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(praise.getWindow().getDecorView(), "Ada Reed") != null;
            }
        });
        // (?s) lets .* span the log's line breaks, while [^\n]* keeps id=55 on the same logged GET
        // line as declare-list.html.
        assertTrue(host.requests().matches("(?s).*GET\tfeed/box/android/v3.6/declare-list.html\t[^\n]*id=55.*"));
        View row = (View) find(praise.getWindow().getDecorView(), "Ada Reed").getParent();
        row.findViewById(R.id.attention_layout).performClick();
        waitFor("POST\tapp/android/v2.1.1/friend-removefollow.html\t");
    }

    @Test
    public void atListPicksAFriendAndConfirms() throws Exception {
        host.serve("user/sns/box/android/v2.2/friend-friend.html", "{\"data\":[{\"pt_uid\":\"401\",\"nick\":\"Zoe\"},"
                + "{\"pt_uid\":\"403\",\"nick\":\"Amy\"}]}");
        RouteManager.getInstance().openUserFriendAtList(launcher, new Bundle());
        FriendsAtActivity at = host.startedActivity(FriendsAtActivity.class);
        // waitShows returns the view holding Amy, and the loop climbs to the RecyclerView's direct
        // child so that the click lands on the whole cell.
        View row = PluginHost.waitShows(at, "Amy");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Picking one friend must update the tv_selected counter to a text containing 1/10.
        assertTrue(((TextView) at.findViewById(R.id.tv_selected)).getText().toString().contains("1/10"));
        ((Toolbar) at.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.m4399_menu_confirm, 0);
        // Confirming from the toolbar with one friend picked finishes the page.
        assertTrue(at.isFinishing());
    }
}
