/*
 * Robolectric tests that drive the plug-in's user screens through RouteManager against a
 * PluginHost, which answers each request path with canned JSON and records every request it gets.
 * start builds a fresh host for each test and stop shuts it down. Most tests begin with login,
 * which leaves the user in UserCenterManager. That singleton outlives a test, so login logs out
 * first. A test then opens a screen, waits for text or a condition with PluginHost.waitFor, and
 * checks the recorded request lines through sent, which matches lines of the form method, tab,
 * path. login, waitForTip and sent are public static so other job tests can reuse them.
 */
package com.m4399.gamecenter.plugin.main.user;

import static com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest.click;
import static host.PluginHost.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.account.UserInfoProvider;
import com.m4399.gamecenter.plugin.main.controllers.task.MyTaskActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.AccountsManagerActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.LoginActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.MyCardActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.OauthActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserFansActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserGradeActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserHomePageActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserInfoActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserInfoModifyActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserVisitorActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.comment.CommentModel;
import com.m4399.support.quick.RecyclerQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.PluginHost;

/**
 * Logging in, and the user's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobTest {
    /**
     * The host for the current test; it is rebuilt before each test and stopped after it.
     */
    private PluginHost host;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
    }

    @After
    public void stop() {
        // ownAvatarChangeKeepsCachedBackground already stops the host mid-test, so in that test
        // this is the second call.
        host.stop();
    }

    /**
     * Logs in through the login screen as user uid 1001 (nick "小明"); other job tests may reuse it.
     * The plug-in's user manager outlives a test, so a user left logged in is logged out first.
     */
    public static void login(PluginHost host) throws Exception {
        UserCenterManager.getInstance().logout();
        // Served before the login screen opens, so the button's request finds this answer;
        // loginPostsAccountAndHoldsUser checks the uid and nick given here.
        host.serve("user/box/android/v1.0/log-in.html", "{\"uid\":\"1001\",\"token\":\"tk\",\"authCode\":\"ac\","
                + "\"info\":{\"username\":\"xiaoming\",\"nick\":\"小明\"}}");
        host.serve("app/android/v3.0/user-loginInfo.html", "{}");
        // A bare activity is only the context openLogin starts from; host.startedActivity then
        // hands back the LoginActivity it asked for.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        RouteManager.getInstance().openLogin(launcher, null);
        final LoginActivity login = host.startedActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_edittext)).setText("xiaoming");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // Both conditions are needed: the manager may report the login before the login screen has
        // finished, and callers expect the screen gone.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserCenterManager.isLogin() && login.isFinishing();
            }
        });
    }

    /**
     * Waits for a tip (a text window while windows may float over others) to show text.
     */
    public static void waitForTip(final String text) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A tip is a window of its own, not part of any activity's view tree, so the views
                // attached to the shadow window manager are searched instead.
                for (View view : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                        .getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                    // Matching with contains lets a tip whose text holds more than the given text
                    // still count.
                    if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The first request line that starts with methodAndPath, or "".
     */
    public static String sent(PluginHost host, String methodAndPath) throws Exception {
        // Each recorded request is one line, starting with the method, a tab and the path.
        for (String line : host.requests().split("\n")) {
            // The tab after methodAndPath stops "GET\to.jpg" from matching a longer path that
            // merely starts with it.
            if (line.startsWith(methodAndPath + "\t")) {
                return line;
            }
        }
        // An empty string instead of null lets callers chain contains; any non-empty argument then
        // fails the assert rather than throwing a NullPointerException.
        return "";
    }

    @Test
    public void loginPostsAccountAndHoldsUser() throws Exception {
        login(host);
        assertEquals("1001", UserCenterManager.getPtUid());
        assertEquals("小明", UserCenterManager.getNick());
        // The welcome tip is built from the nick in the served login info.
        waitForTip("欢迎回来，小明");
        // The typed username is sent in the POST body, and not as its first field, hence the
        // leading ampersand.
        assertTrue(sent(host, "POST\tuser/box/android/v1.0/log-in.html").contains("&username=xiaoming"));
    }

    @Test
    public void oauthTappedDuringCountdownAuthorisesOnce() throws Exception {
        login(host);
        // The app info gives the name the screen shows; the authorize answer is what a tap or the
        // countdown asks for.
        host.serve("user/box/android/v1.0/oauth-appInfo.html", "{\"name\":\"龙之游戏\"}");
        host.serve("user/box/android/v1.0/oauth-authorize.html", "{\"uid\":\"1001\"}");
        Bundle bundle = new Bundle();
        bundle.putString("client_id", "c1");
        bundle.putString("game_id", "77");
        RouteManager.getInstance().openOauth(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        OauthActivity oauth = host.startedActivity(OauthActivity.class);
        // Waiting for the app name makes sure the screen has loaded before the tap.
        waitShows(oauth, "龙之游戏");
        // Tapped while the three-second auto-authorise countdown runs; the countdown must not send again.
        oauth.findViewById(R.id.btn_oauth).performClick();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains("oauth-authorize.html");
            }
        });
        // Ten rounds of one idle second each run the main looper well past the countdown, and the
        // short sleeps give background work time to post back.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // Counts occurrences by splitting. The -1 limit keeps trailing empty pieces, so n
        // occurrences always give n + 1 pieces; one request gives 2 pieces, so the result is 1.
        assertEquals(1, host.requests().split("oauth-authorize.html", -1).length - 1);
        // The SDK's stat event tells which game asked.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The trailing tab matches only a path that ends in o.jpg.
                return host.requests().contains("o.jpg\t");
            }
        });
        // gameId=77 comes from the game_id put in the bundle.
        assertTrue(sent(host, "GET\to.jpg").contains("gameId=77"));
    }

    @Test
    public void fansListOpensFanHomepage() throws Exception {
        login(host);
        // The fans list holds one fan, uid 2002, whose nick the test taps.
        host.serve("user/sns/box/android/v3.0/friend-fans.html", "{\"data\":[{\"pt_uid\":\"2002\",\"nick\":\"小红\"}]}");
        host.serve("app/android/v3.5/user-info.html", "{\"pt_uid\":\"2002\",\"nick\":\"小红\",\"num_fans\":88,"
                + "\"feel\":\"今天天气不错\"}");
        Bundle bundle = new Bundle();
        // The uid of the user whose fans are listed, here the logged-in user.
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", "1001");
        RouteManager.getInstance().openUserFans(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        click(host.startedActivity(UserFansActivity.class), "小红");
        UserHomePageActivity home = host.startedActivity(UserHomePageActivity.class);
        waitShows(home, "今天天气不错");
        // The homepage asks for the tapped fan's uid, 2002, and not for the list owner's 1001.
        assertTrue(sent(host, "GET\tapp/android/v3.5/user-info.html").contains("pt_uid=2002"));
    }

    @Test
    public void ownHomepageBubbleLeadsToProfile() throws Exception {
        login(host);
        // is_perfect 0 marks the profile as unfinished, which is what brings up the bubble.
        host.serve("app/android/v3.5/user-info.html", "{\"pt_uid\":\"1001\",\"nick\":\"小明\",\"is_perfect\":0,"
                + "\"feel\":\"资料还没填完\"}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", "1001");
        RouteManager.getInstance().openUserHomePage(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        // The homepage is built from the started intent by hand so the test keeps its controller
        // and can tear it down at the end.
        ActivityController<UserHomePageActivity> home = Robolectric.buildActivity(UserHomePageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitShows(home.get(), "资料还没填完");
        // The "finish your profile" bubble shows 800 ms later; its close button opens the profile.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.get().findViewById(R.id.bubble_close).performClick();
        // getNextStartedActivity takes the intent the bubble's close button started.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens at its top: the focused rows start with the avatar row.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        // Idling lets work posted during setup run before the scroll position is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // findType returns the first ScrollView in the profile's tree.
        assertEquals(0, PluginHost.findType(info.getWindow().getDecorView(), ScrollView.class).getScrollY());
        // Runs the hand-built homepage through pause, stop and destroy before the test ends.
        home.pause().stop().destroy();
    }

    @Test
    public void ownAvatarChangeKeepsCachedBackground() throws Exception {
        login(host);
        // The background field is what must survive the avatar change in the cache.
        host.serve("app/android/v3.5/user-info.html", "{\"pt_uid\":\"1001\",\"nick\":\"小明\",\"feel\":\"换头像\","
                + "\"background\":\"http://img.test/bg.png\"}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", "1001");
        RouteManager.getInstance().openUserHomePage(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        waitShows(host.startedActivity(UserHomePageActivity.class), "换头像");
        // A new avatar, as the upload's success sets it, reaches the open homepage.
        UserCenterManager.setUserIcon("http://img.test/new.png");
        // Delivers the avatar change posted to the main looper to the open homepage.
        ShadowLooper.idleMainLooper();
        // Offline, the profile comes from the cache the homepage left.
        host.stop();
        // A new provider for uid 1001 with the host stopped, so its data can only come from the
        // cache.
        final UserInfoProvider cached = new UserInfoProvider();
        cached.setPtUid("1001");
        cached.loadData(null);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cached.isDataLoaded();
            }
        });
        // The background is from the homepage's first load.
        assertEquals("http://img.test/bg.png", cached.getUserMindInfoModel().getBackground());
        // The avatar is the one set after that load, so the cache holds both values together.
        assertEquals("http://img.test/new.png", cached.getUserMindInfoModel().getSface());
    }

    @Test
    public void homepageBoardKeepsFirstPageAfterLoginChangeAndScroll() throws Exception {
        login(host);
        // Page 1 of the board: three notes, startKey g2 and more true. The closing braces end both
        // the comments object and the profile object it is appended to.
        String board = "\"comments\":{\"startKey\":\"g2\",\"more\":true,\"data\":[" + note(1) + "," + note(2) + ","
                + note(3) + "]}}";
        host.serve("app/android/v3.5/user-info.html", "{\"pt_uid\":\"2002\",\"feel\":\"登录前\"," + board);
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", "2002");
        RouteManager.getInstance().openUserHomePage(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        UserHomePageActivity home = host.startedActivity(UserHomePageActivity.class);
        waitShows(home, "登录前");
        // A login change resets the board; the profile reload hands page 1 and its key in again.
        host.serve("app/android/v3.5/user-info.html", "{\"pt_uid\":\"2002\",\"feel\":\"登录后\"," + board);
        // Logging in as 3003 is the login change that resets the board and reloads the profile,
        // served as "登录后".
        host.login("3003", "{}");
        waitShows(home, "登录后");
        // The scroll asks for page 2, which is added after page 1.
        host.serve("user/sns/box/android/v3.0/guestBook-list.html", "{\"more\":false,\"data\":[" + note(4) + ","
                + note(5) + "]}");
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Scrolling far past the three notes reaches the end of the list, which asks for the next
        // page.
        list.scrollBy(0, 3000);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notes(list).contains("留言5");
            }
        });
        // Page 2 is requested with page 1's key g2, taken from the reloaded profile.
        assertTrue(sent(host, "GET\tuser/sns/box/android/v3.0/guestBook-list.html").contains("startKey=g2"));
        // The exact string proves page 1 is neither duplicated nor lost by the reload, and page 2
        // follows it.
        assertEquals("留言1 留言2 留言3 留言4 留言5 ", notes(list));
    }

    @Test
    public void homepageLoginChangeAfterPagingBindsNewProfile() throws Exception {
        login(host);
        // Before the login change the board key is g2; paging then returns the next key, g3.
        host.serve("app/android/v3.5/user-info.html", "{\"pt_uid\":\"2002\",\"feel\":\"登录前\",\"num_fans\":5,"
                + "\"comments\":{\"startKey\":\"g2\",\"more\":true,\"data\":[" + note(1) + "," + note(2) + "," + note(3) + "]}}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", "2002");
        RouteManager.getInstance().openUserHomePage(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        UserHomePageActivity home = host.startedActivity(UserHomePageActivity.class);
        waitShows(home, "登录前");
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        host.serve("user/sns/box/android/v3.0/guestBook-list.html", "{\"startKey\":\"g3\",\"more\":true,\"data\":["
                + note(4) + "]}");
        list.scrollBy(0, 3000);
        // Page 2 is now shown and the held key is g3.
        waitShows(home, "留言4");
        // The login change after paging binds the new profile and its board key, as the first load does.
        host.serve("app/android/v3.5/user-info.html", "{\"pt_uid\":\"2002\",\"feel\":\"登录后\",\"num_fans\":6,"
                + "\"comments\":{\"startKey\":\"k2\",\"more\":true,\"data\":[" + note(5) + "," + note(6) + "," + note(7) + "]}}");
        host.login("3003", "{}");
        waitShows(home, "登录后");
        // The 粉丝 cell took its number's id, so the number is the cell's first text.
        View fans = list.findViewById(R.id.user_info_list_header_fans_num);
        // Six fans proves the header is bound to the reloaded profile and not the first one's 5.
        assertEquals("6", PluginHost.findType(fans, TextView.class).getText().toString());
        // The next page is the one that must be asked for with k2 and not with the g3 left over
        // from paging.
        host.serve("user/sns/box/android/v3.0/guestBook-list.html", "{\"more\":false,\"data\":[" + note(8) + "]}");
        list.scrollBy(0, 3000);
        waitShows(home, "留言8");
        // The last recorded request is the page asked for by this scroll.
        String[] lines = host.requests().split("\n");
        assertTrue(lines[lines.length - 1].contains("guestBook-list.html") && lines[lines.length - 1].contains("startKey=k2"));
    }

    private static String note(int i) {
        // Builds the JSON for one note; note(3), for example, gives id "3", content 留言3, pt_uid
        // "403" and fnick 访客3.
        return "{\"id\":\"" + i + "\",\"content\":\"留言" + i + "\",\"pt_uid\":\"40" + i + "\",\"fnick\":\"访客" + i + "\"}";
    }

    /** The notes the board holds, in order. */
    private static String notes(RecyclerView list) {
        // Appends each CommentModel's content followed by a space and skips the list's other rows,
        // so three notes give "留言1 留言2 留言3 " with a trailing space.
        String notes = "";
        for (Object row : ((RecyclerQuickAdapter) list.getAdapter()).getData()) {
            notes += row instanceof CommentModel ? ((CommentModel) row).getContent() + " " : "";
        }
        return notes;
    }

    @Test
    public void modifyNickPostsAndKeepsNewNick() throws Exception {
        login(host);
        host.serve("user/box/android/v1.0/info-modify.html", "{\"nick\":\"小明二号\"}");
        Bundle bundle = new Bundle();
        // The title resource picks the nick form of the modify screen.
        bundle.putInt("intent.extra.goto.fix.userinfo.title", R.string.modify_userinfo_nick);
        // The current nick is handed in, so the edit box starts with 小明.
        bundle.putString("intent.extra.homepage.userinfo.fix.newnick", UserCenterManager.getNick());
        RouteManager.getInstance().openUserModify(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        UserInfoModifyActivity modify = host.startedActivity(UserInfoModifyActivity.class);
        EditText nick = (EditText) modify.findViewById(R.id.mFixUserNick);
        assertEquals("小明", nick.getText().toString());
        nick.setText("小明二号");
        // Runs the toolbar's confirm item as a tap would.
        modify.getToolBar().getMenu().performIdentifierAction(R.id.m4399_menu_confirm, 0);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小明二号".equals(UserCenterManager.getNick());
            }
        });
        // The form body carries the new nick, percent-encoded as UTF-8.
        assertTrue(sent(host, "POST\tuser/box/android/v1.0/info-modify.html").contains("nick=%E5%B0%8F%E6%98%8E%E4%BA%8C%E5%8F%B7"));
    }

    @Test
    public void visitorsListed() throws Exception {
        login(host);
        host.serve("app/android/v2.1.1/friend-visitor.html", "{\"data\":[{\"pt_uid\":\"3003\",\"nick\":\"来访的小刚\","
                + "\"feel\":\"路过\"}]}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", "1001");
        RouteManager.getInstance().openUserVisitor(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        waitShows(host.startedActivity(UserVisitorActivity.class), "来访的小刚");
        // uid=1001 is the uid given in the bundle, the user whose visitors are listed.
        assertTrue(sent(host, "GET\tapp/android/v2.1.1/friend-visitor.html").contains("uid=1001"));
    }

    @Test
    public void gradeShowsLevelsAndOpensTasks() throws Exception {
        login(host);
        // Level 2 with two level rows; the rows' descriptions are what the screen lists.
        host.serve("app/android/v2.1.0/user-level.html", "{\"currentLevel\":2,\"currentExp\":20,\"nextExp\":50,"
                + "\"list\":[{\"level\":\"1\",\"exp\":\"0\",\"desc\":\"初来乍到\"},{\"level\":\"2\",\"exp\":\"10\","
                + "\"desc\":\"小有名气\"}]}");
        RouteManager.getInstance().openUserGradle(Robolectric.buildActivity(Activity.class).setup().get());
        UserGradeActivity grade = host.startedActivity(UserGradeActivity.class);
        waitShows(grade, "初来乍到");
        ((Toolbar) grade.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.m4399_menu_earn_exp, 0);
        // host.startedActivity supplies this test's only check that a MyTaskActivity was started.
        host.startedActivity(MyTaskActivity.class);
    }

    @Test
    public void gradeAboveStoredLevelShowsUpgrade() throws Exception {
        login(host);
        // The served login info has no level, so the stored level starts at 0.
        assertEquals(0, UserCenterManager.getLevel());
        // The served current level 2 is above the stored 0, which is the case that prompts an
        // upgrade.
        host.serve("app/android/v2.1.0/user-level.html", "{\"currentLevel\":2,\"currentExp\":20,\"nextExp\":50,"
                + "\"list\":[{\"level\":\"1\",\"exp\":\"0\",\"desc\":\"初来乍到\"}]}");
        RouteManager.getInstance().openUserGradle(Robolectric.buildActivity(Activity.class).setup().get());
        waitShows(host.startedActivity(UserGradeActivity.class), "初来乍到");
        // The upgrade prompt is a toast shown 2 s later, holding the new level.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull("upgrade prompt shown", ShadowToast.getLatestToast());
        // The toast's custom view shows the new level in its tv_grade text.
        assertEquals("2", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_grade)).getText().toString());
    }

    @Test
    public void accountsManagerListsBothAccountsAndChecksSwitch() throws Exception {
        login(host);
        // Serving the same path again gives the second login a second account, uid 2002.
        host.serve("user/box/android/v1.0/log-in.html", "{\"uid\":\"2002\",\"token\":\"tk2\",\"authCode\":\"ac2\","
                + "\"info\":{\"username\":\"xiaohong\",\"nick\":\"小红\"}}");
        RouteManager.getInstance().openLogin(Robolectric.buildActivity(Activity.class).setup().get(), null);
        LoginActivity second = host.startedActivity(LoginActivity.class);
        ((EditText) second.findViewById(R.id.username_edittext)).setText("xiaohong");
        ((EditText) second.findViewById(R.id.password_edittext)).setText("secret");
        second.findViewById(R.id.login_button).performClick();
        // The tip with the second nick shows the second login went through while 小明's account
        // stays listed.
        waitForTip("欢迎回来，小红");
        RouteManager.getInstance().openAccountsManager(Robolectric.buildActivity(Activity.class).setup().get(), null, 1);
        AccountsManagerActivity accounts = host.startedActivity(AccountsManagerActivity.class);
        waitShows(accounts, "小红");
        // Tapping the first account switches back to it.
        click(accounts, "小明");
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The switch checks the chosen account with a request for uid 1001.
                return sent(host, "GET\tuser/box/android/v1.0/log-check.html").contains("uid=1001");
            }
        });
    }

    @Test
    public void accountsManagerMenuEntersEditMode() throws Exception {
        login(host);
        RouteManager.getInstance().openAccountsManager(Robolectric.buildActivity(Activity.class).setup().get(), null, 1);
        AccountsManagerActivity accounts = host.startedActivity(AccountsManagerActivity.class);
        // The add-account row shows before edit mode, so its absence later is due to the menu.
        waitShows(accounts, "添加账号");
        ((Toolbar) accounts.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.account_manager, 0);
        // Lets the edit-mode change posted by the menu run before the tree is searched.
        ShadowLooper.idleMainLooper();
        assertNull("no add row while editing", PluginHost.find(accounts.getWindow().getDecorView(), "添加账号"));
    }

    @Test
    public void myCardShowsQrCodeOfTheCard() throws Exception {
        login(host);
        RouteManager.getInstance().openMyCard(Robolectric.buildActivity(Activity.class).setup().get());
        final ImageView qr = (ImageView) host.startedActivity(MyCardActivity.class).findViewById(R.id.userQRImageView);
        // The QR image is set only after the screen starts, so the test waits until the view holds
        // a bitmap.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return qr.getDrawable() instanceof BitmapDrawable;
            }
        });
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // One ARGB int per pixel, read row by row with the bitmap's width as stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing decodes the drawn code; its text ends with the logged-in uid 1001.
        assertEquals("gamecenter://qrcode/0/1001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
    }
}
