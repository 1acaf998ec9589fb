/*
 * Drives the game hub screens end to end under Robolectric. Each test serves JSON answers through
 * a PluginHost, opens a screen through RouteManager, and waits until the expected text is shown.
 * It then clicks, taps or calls the page script, and checks the next started activity, its extras
 * or the host's request log. Each test starts with a new PluginHost and a bare launcher Activity,
 * and the host is stopped after it. Recursive helpers search the view tree for shown text, a
 * WebView or a toolbar menu item. assertRequested looks for one logged request line that holds
 * every given part.
 */
package com.m4399.gamecenter.plugin.main.gamehub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.dialog.EditTextDialog;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.ApplicationActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameGroupActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubApplyModeratorActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubDetailChatStyleActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubDetailForumStyleActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubDetailStrategySearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubHotListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubSearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubPostActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubPostPublishActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.PostDraftListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubTagSearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubTalentActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubUploadApkActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubVideoAndNewsListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubRankActivity;
import com.m4399.gamecenter.plugin.main.controllers.information.InfoDetailActivity;
import com.m4399.gamecenter.plugin.main.providers.gamehub.PostDraftProvider;
import com.m4399.gamecenter.plugin.main.gift.GiftJobTest;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubViewPage;
import com.m4399.gamecenter.plugin.main.views.gamehub.PostReplyBottomBar;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.PluginHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game hub (forum) screens load from the server and their actions reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHubJobTest {
    /**
     * One thread reused by most tests, which derive other threads by string replacement. "31"
     * occurs only in tid, so replace("31", "32") makes thread 32. "}" occurs only once, so
     * replace("}", ",\"ptUid\":\"1001\"}") adds ptUid 1001 as the last field, which makes the post
     * belong to the signed-in user 1001.
     */
    private static final String POST = "{\"tid\":31,\"forum_id\":8,\"quan_id\":7,\"subject\":\"Post A\",\"nick\":\"Ann\"}";

    /**
     * The host for the current test: created in start, stopped in stop, and used for served
     * answers, the request log, logins and started activities.
     */
    private PluginHost host;
    /**
     * A plain Activity built and set up by Robolectric. It is only the context passed to
     * RouteManager; the screen under test is then fetched with host.startedActivity.
     */
    private Activity launcher;

    /**
     * Runs before every test, so no test sees the host or launcher of another.
     */
    @Before
    public void start() throws Exception {
        host = new PluginHost();
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * JUnit runs this after every test, failed ones included.
     */
    @After
    public void stop() {
        host.stop();
    }

    /** Whether a shown text view under view holds text. */
    public static boolean shows(View view, String text) {
        // A view matches only if it is a TextView, isShown (visible itself and through every
        // ancestor), and its text contains text as a substring. For example, "Post A" would also
        // match "Post AB".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Depth-first search that returns at the first matching child. A leaf that is not a
        // matching TextView yields false.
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
     * Polls through PluginHost.waitFor, which sets how long to wait and what happens on timeout,
     * until the activity's decor view shows the text.
     */
    public static void waitShown(final Activity activity, final String text) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), text);
            }
        });
    }

    /** Whether one request line holds every part, e.g. the path and "key=value" pairs. */
    private void assertRequested(String... parts) throws Exception {
        // Each line of the log is tested on its own, so all parts must appear in one request. For
        // example, "POST\tapp/forums/android/v3.0/thread-delete.html" and "threadId=31" pass only
        // if they sit on the same line.
        for (String line : host.requests().split("\n")) {
            boolean all = true;
            for (String part : parts) {
                // &= keeps testing the rest after a miss; the outcome is the same as stopping
                // early.
                all &= line.contains(part);
            }
            if (all) {
                return;
            }
        }
        // Reached when no line holds every part; the message carries the parts and the whole log
        // to show what was sent instead.
        throw new AssertionError("not requested: " + java.util.Arrays.toString(parts) + "\n" + host.requests());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, and the
     * .itemView call then throws. Callers therefore wait for the list's text first.
     */
    private View row(Activity activity, int index) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void rankListShowsHubsAndOpensOne() throws Exception {
        // One hub with quan_id 7 and forum_id 8 is served for the rank list.
        host.serve("app/forums/android/v3.0/forum-rank.html",
                "{\"data\":[{\"quan_id\":7,\"forum_id\":8,\"quan_title\":\"Rank Hub\",\"num_thread_yesterday\":3}]}");
        RouteManager.getInstance().openGameHubRank(launcher, null);
        GameHubRankActivity rank = host.startedActivity(GameHubRankActivity.class);
        waitShown(rank, "Rank Hub");

        // The test expects the tapped row to open the forum-style detail with the row's quan_id 7
        // as the hub id.
        row(rank, 0).performClick();
        GameHubDetailForumStyleActivity detail = host.startedActivity(GameHubDetailForumStyleActivity.class);
        assertEquals(7, detail.getIntent().getIntExtra("intent.extra.gamehub.id", 0));
    }

    /**
     * Runs with GiftJobTest.ModalDialogShadow installed, because this test confirms the delete
     * dialog through ShadowDialog.
     */
    @Test
    @Config(shadows = GiftJobTest.ModalDialogShadow.class)
    public void forumStyleDetailShowsPostsAndOpensOne() throws Exception {
        // Signing in as 1001 before the load makes the served post, tagged with ptUid 1001, the
        // user's own post. This is what makes its delete label usable below.
        PluginHost.signIn("1001");
        // The page must show "Post A" from threadList.normal; the hub id 7 and forums id 8 match
        // the bundle built below.
        host.serve("app/forums/android/v3.1/forum-detail.html", "{\"mtagInfo\":{\"quan_id\":7,\"quan_title\":\"Forum Hub\","
                + "\"config\":{\"postThread\":false}},\"threadList\":{\"normal\":[" + POST.replace("}", ",\"ptUid\":\"1001\"}") + "]}}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.id", 7);
        bundle.putInt("intent.extra.gamehub.forums.id", 8);
        RouteManager.getInstance().openGameHubDetail(launcher, bundle, false);
        final GameHubDetailForumStyleActivity detail = host.startedActivity(GameHubDetailForumStyleActivity.class);
        waitShown(detail, "Post A");
        // The request must carry forumsId=8, the forums id from the bundle.
        assertRequested("forum-detail.html", "forumsId=8");

        // The first post sits at adapter position 1, because position 0 holds the header, as the
        // item counts in the next test show.
        row(detail, 1).performClick();
        GameHubPostActivity post = host.startedActivity(GameHubPostActivity.class);
        assertEquals(31, post.getIntent().getIntExtra("intent.extra.gamehub.post.id", 0));

        // The writer deletes it: the request goes out and the post leaves the list.
        host.serve("app/forums/android/v3.0/thread-delete.html", "{}");
        row(detail, 1).findViewById(R.id.tv_post_del).performClick();
        // The left horizontal button of the latest dialog confirms the delete; the served empty
        // answer then lets the post leave the list.
        ShadowDialog.getLatestDialog().findViewById(com.m4399.dialog.R.id.btn_dialog_horizontal_left).performClick();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(detail.getWindow().getDecorView(), "Post A");
            }
        });
        // The delete must be a POST naming thread 31.
        assertRequested("POST\tapp/forums/android/v3.0/thread-delete.html", "threadId=31");
    }

    @Test
    @Config(shadows = GiftJobTest.ModalDialogShadow.class)
    public void forumStyleListReloadedOnLoginKeepsTwoPosts() throws Exception {
        // Two threads: 31 ("Post A", owned by 1001) and 32 ("Post B", no owner). The text closes
        // threadList and the outer object, so it is appended right after the mtagInfo part.
        String posts = "\"threadList\":{\"normal\":[" + POST.replace("}", ",\"ptUid\":\"1001\"}") + ","
                + POST.replace("31", "32").replace("Post A", "Post B") + "]}}";
        // No sign-in happens yet, so the first binding is done while logged out.
        host.serve("app/forums/android/v3.1/forum-detail.html", "{\"mtagInfo\":{\"quan_id\":7,\"quan_title\":\"Forum Hub\"}," + posts);
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.id", 7);
        bundle.putInt("intent.extra.gamehub.forums.id", 8);
        RouteManager.getInstance().openGameHubDetail(launcher, bundle, false);
        final GameHubDetailForumStyleActivity detail = host.startedActivity(GameHubDetailForumStyleActivity.class);
        waitShown(detail, "Post B");

        // The login reloads the list from its first page: the answer replaces the two posts.
        host.serve("app/forums/android/v3.1/forum-detail.html", "{\"mtagInfo\":{\"quan_id\":7,\"quan_title\":\"Hub After Login\"}," + posts);
        host.login("1001", "{}");
        waitShown(detail, "Hub After Login");
        // Without a pull, the rows are rebound: the own post shows its 删除.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View del = row(detail, 1).findViewById(R.id.tv_post_del);
                return del.isShown() && del.getWidth() > 0;
            }
        });
        // Deleting the own post redraws the list: one post is left, between header and footer.
        host.serve("app/forums/android/v3.0/thread-delete.html", "{}");
        row(detail, 1).findViewById(R.id.tv_post_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.m4399.dialog.R.id.btn_dialog_horizontal_left).performClick();
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_view);
        // Before the delete the adapter holds 4 items: header, two posts and footer. The wait ends
        // on any change, and the assertion below then requires exactly 3.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() != 4;
            }
        });
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void chatStyleDetailShowsFeedsAndOpensOne() throws Exception {
        // The chat feed names game 5 with quanId 7; joining later must use 7, not the game id.
        host.serve("app/feed/v3.9/game.html", "{\"game\":{\"appname\":\"Chat Game\",\"id\":5,\"quanId\":7},"
                + "\"data\":[{\"id\":11,\"type\":\"say\",\"content\":\"Chat Feed\",\"user\":{\"pt_uid\":\"2\",\"nick\":\"Bob\"}}]}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.game.id", 5);
        RouteManager.getInstance().openGameHubChatStyleDetail(launcher, bundle);
        GameHubDetailChatStyleActivity chat = host.startedActivity(GameHubDetailChatStyleActivity.class);
        waitShown(chat, "Chat Feed");
        // id=5 comes from the bundle's game id.
        assertRequested("app/feed/v3.9/game.html", "id=5");

        // A tap on the 加入 label joins the hub.
        host.serve("app/forums/android/v2.0/follow-quan.html", "{}");
        PluginHost.signIn("1001");
        // Uses real touch events instead of performClick, so touch handling on the label or its
        // parents takes part as it would for a finger.
        tap(chat, chat.findViewById(R.id.game_hub_detail_chat_subscribe_txt));
        // Waits for any follow-quan request, then checks that it names hub 7 with op=1.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains("follow-quan.html");
            }
        });
        assertRequested("follow-quan.html", "id=7", "op=1");
    }

    /** Touches the window at the middle of view, as a finger would. */
    private static void tap(Activity activity, View view) {
        // getLocationInWindow fills at with the view's top-left corner in window coordinates.
        // Adding half the size gives the centre; a view at (100, 200) sized 60×40 is tapped at
        // (130, 220).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        // DOWN at time 0 and UP at time 10 ms, both sent to the decor view, so normal dispatch
        // routes them by position to whatever view lies under the point.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void homeHubTabShowsPopularPosts() throws Exception {
        // forum-subscribe feeds the hub tab page with a today count of 3 and "Tab Post". home-v2
        // lists one tab (id 3, forums id 4), a "Hot Hubs" card with a more link, and the popular
        // list with "Post A".
        host.serve("app/forums/android/v3.2/forum-subscribe.html", "{\"today_post_num\":3,\"data\":[" + POST.replace("Post A", "Tab Post") + "]}");
        host.serve("app/forums/android/v3.2/home-v2.html", "{\"tab_list\":[{\"id\":3,\"title\":\"Tab Three\",\"forums_id\":4}],\"rec_quan\":[{\"title\":\"Hot Hubs\",\"more\":1,"
                + "\"data\":[{\"id\":7,\"title\":\"Hub Seven\"}]}],\"popularThread\":{\"list\":[" + POST + "]}}");
        RouteManager.getInstance().openMainHome(launcher, null);
        ApplicationActivity home = host.startedActivity(ApplicationActivity.class);
        // Switches the home screen to its game hub tab, which triggers the home-v2 load.
        home.onTabSelect(ApplicationActivity.GAMEHUB);
        waitShown(home, "Post A");

        // The pager is found by type, because its current item is the only way to see which page
        // the 更多 and 关闭 actions moved to.
        final GameHubViewPage pager = PluginHost.findType(home.getWindow().getDecorView(), GameHubViewPage.class);
        // The hub card's 更多 opens the subscribe page, whose 关闭 goes back.
        home.findViewById(R.id.mTvPlugMore).performClick();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() == 1;
            }
        });
        PluginHost.waitShows(home, "关闭").performClick();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() == 0;
            }
        });
        // A hub tab page lists its posts under its today-count header.
        pager.setCurrentItem(2);
        waitShown(home, "Tab Post");
        waitShown(home, "今日新帖");
    }

    @Test
    public void homeHubTabDropsItsLastPostOnceDeleted() throws Exception {
        // Only one post is served for the tab, so deleting it must leave the tab without "Tab
        // Post".
        host.serve("app/forums/android/v3.2/forum-subscribe.html", "{\"today_post_num\":1,\"data\":[" + POST.replace("Post A", "Tab Post") + "]}");
        host.serve("app/forums/android/v3.2/home-v2.html", "{\"tab_list\":[{\"id\":3,\"title\":\"Tab Three\",\"forums_id\":4}],"
                + "\"popularThread\":{\"list\":[" + POST + "]}}");
        host.serve("app/forums/android/v3.0/thread-delete.html", "{}");
        RouteManager.getInstance().openMainHome(launcher, null);
        final ApplicationActivity home = host.startedActivity(ApplicationActivity.class);
        home.onTabSelect(ApplicationActivity.GAMEHUB);
        waitShown(home, "Post A");
        PluginHost.findType(home.getWindow().getDecorView(), GameHubViewPage.class).setCurrentItem(2);
        waitShown(home, "Tab Post");

        // Ids are passed as strings: post 31 matches the served tid, hub 7 matches quan_id, and
        // forums id 4 matches the tab's forums_id.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.gamehub.id", "7");
        bundle.putString("intent.extra.gamehub.post.id", "31");
        bundle.putString("intent.extra.gamehub.forums.id", "4");
        RouteManager.getInstance().doPostDelete(home, bundle);
        // Passes once no shown text view in the home window contains "Tab Post".
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(home.getWindow().getDecorView(), "Tab Post");
            }
        });
    }

    @Test
    public void homeHubTabReloadsOnLoginChange() throws Exception {
        // A home answer with one recommended hub, "Hub Seven", and the popular list.
        String home = "{\"rec_quan\":[{\"title\":\"Hot Hubs\",\"data\":[{\"id\":7,\"title\":\"Hub Seven\"}]}],\"popularThread\":{\"list\":[" + POST + "]}}";
        host.serve("app/forums/android/v3.2/home-v2.html", home);
        RouteManager.getInstance().openMainHome(launcher, null);
        ApplicationActivity main = host.startedActivity(ApplicationActivity.class);
        main.onTabSelect(ApplicationActivity.GAMEHUB);
        waitShown(main, "Hub Seven");

        // Served before the login so the reload gets "Hub Eight". The assertFalse below checks
        // that the old card was replaced rather than kept next to the new one.
        host.serve("app/forums/android/v3.2/home-v2.html", home.replace("Hub Seven", "Hub Eight"));
        host.login("1001", "{}");
        waitShown(main, "Hub Eight");
        assertFalse(shows(main.getWindow().getDecorView(), "Hub Seven"));
    }

    @Test
    public void homeHubTagRowKeepsOneOfEachTagOnReload() throws Exception {
        // One tag and three threads (31, 32 and 33, titled Post A to Post C). The tag row appears
        // only after the list is scrolled.
        String home = "{\"tags\":[{\"id\":\"12\",\"tagName\":\"Tag One\"}],\"popularThread\":{\"list\":[" + POST + ","
                + POST.replace("31", "32").replace("Post A", "Post B") + "," + POST.replace("31", "33").replace("Post A", "Post C") + "]}}";
        host.serve("app/forums/android/v3.2/home-v2.html", home);
        RouteManager.getInstance().openMainHome(launcher, null);
        ApplicationActivity main = host.startedActivity(ApplicationActivity.class);
        main.onTabSelect(ApplicationActivity.GAMEHUB);
        waitShown(main, "Post C");
        // Climbs from the "Post C" text view to its nearest RecyclerView ancestor, the list that
        // holds the tag row.
        View list = PluginHost.find(main.getWindow().getDecorView(), "Post C");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        ((RecyclerView) list).scrollToPosition(3);
        waitShown(main, "Tag One");

        // After the login reload, which differs only by "Post D", the tag row must still hold
        // exactly one child. A reload must not add the tag a second time.
        host.serve("app/forums/android/v3.2/home-v2.html", home.replace("Post C", "Post D"));
        host.login("1001", "{}");
        waitShown(main, "Post D");
        ViewGroup row = (ViewGroup) main.findViewById(R.id.ll_row1);
        assertEquals(1, row.getChildCount());
    }

    @Test
    public void gameGroupLoadsItsPageAndReloadsOnLogin() throws Exception {
        RouteManager.getInstance().openGameGroup(launcher, null);
        GameGroupActivity group = host.startedActivity(GameGroupActivity.class);
        // The page's WebView is found by searching the view tree, because the test reads its last
        // loaded URL from the shadow.
        WebView page = webView(group.getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("method=exchange_cookie"));
        host.login("1001", "{}");
        // After the login the reloaded URL must carry the new uid between & separators.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("&uid=1001&"));
    }

    @Test
    public void gameGroupOpensAWapPageOutsideMobile() throws Exception {
        Bundle bundle = new Bundle();
        // A non-mobile page path is given as the URL; the loaded URL must end with url=/mobile.
        bundle.putString("intent.extra.webview.url", "http://group.example/group/5");
        RouteManager.getInstance().openGameGroup(launcher, bundle);
        GameGroupActivity group = host.startedActivity(GameGroupActivity.class);
        WebView page = webView(group.getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("url=/mobile"));
    }

    @Test
    public void hotListShowsHubsAndOpensChatStyleOne() throws Exception {
        // forums_id 0 with relate_id 5; the test expects this row to open the chat-style detail
        // for game 5.
        host.serve("app/forums/android/v3.0/quan-recommendList.html",
                "{\"data\":[{\"id\":7,\"title\":\"Hot Hub\",\"relate_id\":5,\"forums_id\":0}]}");
        RouteManager.getInstance().openGameHubHotList(launcher, null);
        GameHubHotListActivity hot = host.startedActivity(GameHubHotListActivity.class);
        waitShown(hot, "Hot Hub");

        row(hot, 0).performClick();
        GameHubDetailChatStyleActivity chat = host.startedActivity(GameHubDetailChatStyleActivity.class);
        assertEquals(5, chat.getIntent().getIntExtra("intent.extra.gamehub.game.id", 0));
    }

    @Test
    public void newsListShowsStrategyNews() throws Exception {
        // The strategy key k1 from the bundle must reach the news-list request as key=k1.
        host.serve("app/android/v2.1.1/news-list.html", "{\"data\":[{\"id\":\"3\",\"news_id\":3,\"title\":\"News One\"}]}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.gamehub.game.id", "5");
        bundle.putString("intent.extra.gamehub.game.type", "0");
        bundle.putString("intent.extra.gamehub.strategy.key", "k1");
        RouteManager.getInstance().openGameHubNewAndVideo(launcher, bundle);
        GameHubVideoAndNewsListActivity news = host.startedActivity(GameHubVideoAndNewsListActivity.class);
        waitShown(news, "News One");
        assertRequested("news-list.html", "key=k1");
    }

    @Test
    public void tagSearchShowsTaggedPostsAndOpensOne() throws Exception {
        // The tag keys "12" from the bundle must be sent as tagId=12.
        host.serve("app/forums/android/v3.0/forum-searchByTag.html", "{\"threadList\":{\"normal\":[" + POST + "]}}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.game.hub.tag.name", "Tag");
        bundle.putString("intent.extra.game.hub.tag.keys", "12");
        RouteManager.getInstance().openGameHubTagSearch(launcher, bundle);
        GameHubTagSearchActivity tag = host.startedActivity(GameHubTagSearchActivity.class);
        waitShown(tag, "Post A");
        assertRequested("forum-searchByTag.html", "tagId=12");

        // This list has no header row, so the first post is at position 0.
        row(tag, 0).performClick();
        host.startedActivity(GameHubPostActivity.class);
    }

    @Test
    public void talentShowsModeratorsAndOpensApply() throws Exception {
        // The served answer gives a moderator object and a thread list with one poster.
        host.serve("app/forums/android/v2.0/thread-tablentsWithModerator.html",
                "{\"moderators\":{\"ptUid\":\"3\",\"nick\":\"Mod Ann\"},\"thread\":[{\"ptUid\":\"4\",\"nick\":\"Top Poster\",\"num\":\"9\"}]}");
        Bundle bundle = new Bundle();
        // The hub is marked as joined, and forums id 8 must be passed on to the apply screen.
        bundle.putBoolean("intent.extra.gamehub.isjoined", true);
        bundle.putInt("intent.extra.gamehub.forums.id", 8);
        RouteManager.getInstance().openGameHubTalent(launcher, bundle);
        GameHubTalentActivity talent = host.startedActivity(GameHubTalentActivity.class);
        waitShown(talent, "Mod Ann");

        talent.findViewById(R.id.applyModeratorButton).performClick();
        GameHubApplyModeratorActivity apply = host.startedActivity(GameHubApplyModeratorActivity.class);
        assertEquals(8, apply.getIntent().getIntExtra("intent.extra.gamehub.forums.id", 0));
    }

    /**
     * Takes the next intent the application was asked to start and returns its class name, or null
     * if none is queued. Robolectric removes the intent it returns.
     */
    private static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Depth-first search that returns the first WebView under view, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Enters the word into the search box, then presses the search button, so the query uses this
     * text.
     */
    private static void search(Activity activity, String word) {
        ((EditText) activity.findViewById(R.id.et_search_content)).setText(word);
        activity.findViewById(R.id.ib_do_search).performClick();
    }

    @Test
    public void postDetailLoadsThreadPageAndSendsReply() throws Exception {
        // The reply answer carries pid 77, which must come back to the page through the success
        // callback.
        host.serve("app/forums/android/v2.1/thread-send.html", "{\"pid\":77}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.post.id", 31);
        bundle.putInt("intent.extra.gamehub.forums.id", 8);
        bundle.putInt("intent.extra.gamehub.id", 7);
        RouteManager.getInstance().openGameHubPostDetail(launcher, bundle);
        GameHubPostActivity post = host.startedActivity(GameHubPostActivity.class);
        final WebView page = webView(post.getWindow().getDecorView());
        // The page URL must start with baseUrl plus the v2.5 thread-detail path. threadId=31 is
        // matched between & signs so that, for example, 310 cannot pass.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(host.baseUrl() + "app/forums/android/v2.5/thread-detail.html?"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("&threadId=31&"));

        // One tap on + opens the panel, whose 相册 and @好友 switches read and can be tapped.
        PostReplyBottomBar bar = PluginHost.findType(post.getWindow().getDecorView(), PostReplyBottomBar.class);
        bar.findViewById(R.id.addExtraButton).performClick();
        // Advances the paused main looper by 100 ms so work posted for the panel runs before
        // isShown is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(bar.getUserWriteExtraPanel().isShown());
        for (String word : new String[]{"相册", "@好友"}) {
            TextView button = PluginHost.find(bar, word);
            assertTrue(word, button.getWidth() > 0 && button.isClickable());
        }

        // Calls the page's JS bridge directly, as the page script would, asking for a POST to
        // thread-send with success and failure callback names.
        post.getPostJSInterface().ajax("app/forums/android/v2.1/thread-send.html", "post",
                "{\"threadId\":\"31\",\"message\":\"Nice post\"}", "json", "TopicApp.replyPostSuccess", "TopicApp.fail");
        // Success is seen when the WebView loads a javascript: URL calling
        // TopicApp.replyPostSuccess with the served answer.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String last = shadowOf(page).getLastLoadedUrl();
                return last.startsWith("javascript:TopicApp.replyPostSuccess(") && last.contains("{\"pid\":77}");
            }
        });
        // The form is URL-encoded, so the space in "Nice post" is sent as +.
        assertRequested("POST\tapp/forums/android/v2.1/thread-send.html", "threadId=31", "message=Nice+post");
    }

    @Test
    public void searchFindsHubsByWord() throws Exception {
        host.serve("app/forums/android/v3.0/quan-searchForums.html", "{\"data\":[{\"id\":7,\"title\":\"Found Hub\",\"forums_id\":8}]}");
        RouteManager.getInstance().openGameHubSearch(launcher, null);
        GameHubSearchActivity activity = host.startedActivity(GameHubSearchActivity.class);
        search(activity, "hub");
        waitShown(activity, "Found Hub");
        // The typed word must be sent as word=hub.
        assertRequested("quan-searchForums.html", "word=hub");
    }

    @Test
    public void strategySearchFindsArticlesAndOpensOne() throws Exception {
        host.serve("app/android/v2.1.1/news-search.html", "{\"data\":[{\"id\":\"41\",\"title\":\"Boss Guide\"}]}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.gamehub.game.id", "5");
        RouteManager.getInstance().openGameHubDetailStrategySearch(launcher, bundle);
        GameHubDetailStrategySearchActivity activity = host.startedActivity(GameHubDetailStrategySearchActivity.class);
        search(activity, "boss");
        waitShown(activity, "Boss Guide");
        // The strategy search must send both the typed word and the game id 5 from the bundle.
        assertRequested("news-search.html", "word=boss", "gameId=5");

        row(activity, 0).performClick();
        // Tapping a result must start InfoDetailActivity, read from the application's
        // started-activity queue.
        assertEquals(InfoDetailActivity.class.getName(), nextStarted());
    }

    /**
     * Opens the apply screen for forums 8 and fills the form. The submit button must have no
     * listener until the online duration is also filled; then it is pressed. The activity is
     * returned so callers can check what follows.
     */
    private GameHubApplyModeratorActivity submitApplication() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.forums.id", 8);
        RouteManager.getInstance().openGameHubApplyModerator(launcher, bundle);
        GameHubApplyModeratorActivity apply = host.startedActivity(GameHubApplyModeratorActivity.class);
        ((EditText) apply.findViewById(R.id.applyModeratorAge)).setText("20");
        ((EditText) apply.findViewById(R.id.applyModeratorQQ)).setText("12345");
        ((EditText) apply.findViewById(R.id.applyModeratorReason)).setText("I care");
        // Age, QQ and reason are set but the duration is not, so submit must not be clickable yet.
        assertFalse(apply.findViewById(R.id.applyModeratorSubmit).hasOnClickListeners());
        ((EditText) apply.findViewById(R.id.applyModeratorOnLineDuration)).setText("3");
        apply.findViewById(R.id.applyModeratorSubmit).performClick();
        return apply;
    }

    @Test
    public void applyModeratorWithoutNickAsksForOne() throws Exception {
        // Writes the answer file under host.data directly, instead of using serve, so the answer
        // can carry code 797 and a message. The test expects a name-entry EditTextDialog and the
        // form to stay open.
        File answer = new File(host.data, "app/forums/android/v2.1.1/thread-applyModerator.html.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"code\":797,\"message\":\"no nick\",\"result\":{}}".getBytes("UTF-8"));
        final GameHubApplyModeratorActivity apply = submitApplication();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof EditTextDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(apply.isFinishing());
    }

    @Test
    public void applyModeratorSendsTheForm() throws Exception {
        // With an empty successful answer the activity must finish, and one POST must carry every
        // field of the form.
        host.serve("app/forums/android/v2.1.1/thread-applyModerator.html", "{}");
        final GameHubApplyModeratorActivity apply = submitApplication();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apply.isFinishing();
            }
        });
        assertRequested("POST\tapp/forums/android/v2.1.1/thread-applyModerator.html", "forumsId=8", "onlineTime=3", "age=20", "qq=12345", "desc=I+care");
    }

    /**
     * Looks depth-first for the first Toolbar whose menu holds itemId and runs that item's action.
     * It returns the action's result, or false if no Toolbar has the item.
     */
    private static boolean clickMenu(View view, int itemId) {
        if (view instanceof Toolbar && ((Toolbar) view).getMenu().findItem(itemId) != null) {
            return ((Toolbar) view).getMenu().performIdentifierAction(itemId, 0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickMenu(((ViewGroup) view).getChildAt(i), itemId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Logs in as 1001 first, then opens the publish screen for hub 7 and forums 8 and fills in the
     * title and content.
     */
    private GameHubPostPublishActivity openPublish(String title, String content) throws Exception {
        host.login("1001", "{}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.id", 7);
        bundle.putInt("intent.extra.game.forums.id", 8);
        RouteManager.getInstance().openGameHubPostPublish(launcher, bundle);
        GameHubPostPublishActivity publish = host.startedActivity(GameHubPostPublishActivity.class);
        ((EditText) publish.findViewById(R.id.mPostAddTitle)).setText(title);
        ((EditText) publish.findViewById(R.id.mPostAddContent)).setText(content);
        return publish;
    }

    @Test
    public void postPublishSendsTheThread() throws Exception {
        host.serve("app/forums/android/v2.1/thread-send.html", "{\"tid\":90}");
        final GameHubPostPublishActivity publish = openPublish("My title", "Line one");
        // The return value is ignored; the wait below shows whether the publish request was sent.
        clickMenu(publish.getWindow().getDecorView(), R.id.menu_post_publish);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains("thread-send.html");
            }
        });
        // Title and content are sent as subject and message, with spaces encoded as +.
        assertRequested("POST\tapp/forums/android/v2.1/thread-send.html", "subject=My+title", "message=Line+one");
    }

    @Test
    public void draftSavedOnBackIsListedAndPicked() throws Exception {
        GameHubPostPublishActivity publish = openPublish("Draft title", "Draft text");
        // Going back with text entered must raise a dialog; its right horizontal button is
        // expected to save a draft and close the screen.
        publish.onBackPressed();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(com.m4399.dialog.R.id.btn_dialog_horizontal_right).performClick();
        assertTrue(publish.isFinishing());
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the draft store directly until it holds exactly one draft.
                return new PostDraftProvider().queryDraftCount() == 1;
            }
        });

        RouteManager.getInstance().openPostDraftList(launcher);
        final PostDraftListActivity drafts = host.startedActivity(PostDraftListActivity.class);
        waitShown(drafts, "Draft title");
        // Picking the draft must close the draft list.
        row(drafts, 0).performClick();
        assertTrue(drafts.isFinishing());
    }

    @Test
    public void apkUploadSendsTheFileThenTheGame() throws Exception {
        // The quick-upload answer file carries code 99, so the flow goes on to init and upload.
        // The apk holds the 9 bytes of "apk bytes", which is why init must report size=9.
        File quick = new File(host.data, "android/v1.0/quickUpload.html.json");
        quick.getParentFile().mkdirs();
        Files.write(quick.toPath(), "{\"code\":99,\"message\":\"\",\"result\":{}}".getBytes("UTF-8"));
        host.serve("android/v1.0/init.html", "{\"session_id\":\"s1\"}");
        host.serve("android/v1.0/upload.html", "{\"uuid\":\"u1\"}");
        host.serve("user/box/android/v1.0/upload-game.html", "{}");
        File apk = new File(host.data, "game.apk");
        Files.write(apk.toPath(), "apk bytes".getBytes("UTF-8"));
        PluginHost.signIn("1001");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.user.for.upload.url", "9");
        RouteManager.getInstance().openGameHubApkUpload(launcher, bundle);
        final GameHubUploadApkActivity upload = host.startedActivity(GameHubUploadApkActivity.class);
        ((EditText) upload.findViewById(R.id.et_game_name)).setText("My game");
        ((EditText) upload.findViewById(R.id.et_game_info)).setText("Fun");
        ((CheckBox) upload.findViewById(R.id.Cb_User_Action)).setChecked(true);
        // The choose button starts a picker; the picker's result is fed back as RESULT_OK with the
        // apk's file URI.
        upload.findViewById(R.id.btn_chose_file).performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(apk)));
        upload.findViewById(R.id.btn_upload).performClick();
        // The right horizontal button of the confirmation dialog starts the upload.
        ShadowDialog.getLatestDialog().findViewById(com.m4399.dialog.R.id.btn_dialog_horizontal_right).performClick();
        // Looks in every window the window manager holds, because the tip is not part of the
        // activity's view tree.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code's tip (a MyToast window) tells of the success.
                for (View view : ((ShadowWindowManagerImpl) Shadow.extract(upload.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                    if (PluginHost.find(view, upload.getString(R.string.game_hub_upload_game_success)) != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertTrue(upload.isFinishing());
        // The quick-upload check must be a GET carrying an md5 parameter.
        assertRequested("GET\tandroid/v1.0/quickUpload.html", "md5=");
        assertRequested("POST\tandroid/v1.0/init.html", "name=game.apk", "size=9");
        // The upload line logs the body as "%40body=%40" followed by a URL-encoded path under
        // host.data. The text up to the end of that line is taken, %2F is turned back into /, and
        // that file's bytes must equal the apk's bytes.
        String body = host.requests().split("android/v1.0/upload.html\t%40body=%40")[1].split("\n")[0];
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(host.data, body.replace("%2F", "/")).toPath()));
        // The game request must carry the name and description typed in, and mark=u1, the uuid
        // from the upload answer.
        assertRequested("POST\tuser/box/android/v1.0/upload-game.html", "name=My+game", "description=Fun", "mark=u1");
    }
}
