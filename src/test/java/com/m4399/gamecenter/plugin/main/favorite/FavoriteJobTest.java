/*
 * Drives the report, favorites and wallet screens under Robolectric, with a user logged in before
 * each test. Each test serves canned JSON for the paths it needs, opens a screen through
 * RouteManager from a fresh plain activity, and waits through PluginHost for shown text, a
 * fragment or a recorded request before asserting. Several waits also idle the main looper for set
 * times, because the screens act on delays that the tests can only pass by moving that clock.
 */
package com.m4399.gamecenter.plugin.main.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.favorites.FavoriteActivity;
import com.m4399.gamecenter.plugin.main.controllers.makemoney.MakeMoneyHomeActivity;
import com.m4399.gamecenter.plugin.main.controllers.recharge.WalletActivity;
import com.m4399.gamecenter.plugin.main.controllers.report.ReportActivity;
import com.m4399.gamecenter.plugin.main.controllers.report.ReportResultFragment;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest;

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
 * A logged-in user reports a comment: the served reasons show, the chosen one is sent and the
 * result page follows; removes a favorite game; opens the goods filter, which a tap outside its list closes;
 * goes from the wallet to earning coins.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobTest {
    /**
     * Made and logged in before each test, and stopped after it.
     */
    private PluginHost host;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
        // An empty profile JSON is enough for these screens, which only need a logged-in user.
        host.login("1001", "{}");
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The served reason ids become view ids, so the view with id 4 must read Abuse. Clicking it
     * and confirming must post comment id 77, reason 4, type 2 and an empty images field.
     */
    @Test
    public void reportSendsChosenReason() throws Exception {
        host.serve("app/feed/v3.0/report-reasons.html",
                "{\"selected\":0,\"list\":[{\"id\":3,\"name\":\"Spam\"},{\"id\":4,\"name\":\"Abuse\"}]}");
        host.serve("app/feed/v3.0/report-submit.html", "{}");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        RouteManager.getInstance().openReport(launcher, "77", 2, "Troll", "bad words");
        final ReportActivity report = host.startedActivity(ReportActivity.class);
        // findViewById returns null until the served reasons have been built into views.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.findViewById(4) != null;
            }
        });
        assertEquals("Abuse", ((TextView) report.findViewById(4)).getText().toString());
        report.findViewById(4).performClick();
        report.findViewById(R.id.report_confirm).performClick();
        waitForResult(report);
        assertTrue(host.requests().contains("POST\tapp/feed/v3.0/report-submit.html"));
        assertTrue(host.requests().contains("id=77&images=&reason=4&type=2"));
    }

    /**
     * With selected set to 3, the id of the served reason, instead of 0, the result must show
     * without any submit request being made.
     */
    @Test
    public void reportedBeforeShowsResultAtOnce() throws Exception {
        host.serve("app/feed/v3.0/report-reasons.html", "{\"selected\":3,\"list\":[{\"id\":3,\"name\":\"Spam\"}]}");
        RouteManager.getInstance().openReport(Robolectric.buildActivity(Activity.class).setup().get(), "78", 2, "Troll", "x");
        waitForResult(host.startedActivity(ReportActivity.class));
        assertFalse(host.requests().contains("report-submit"));
    }

    @Test
    public void favoriteGameIsRemovedInEditMode() throws Exception {
        host.serve("app/android/v4.0/favorite-list.html", "{\"count\":2,\"data\":[{\"id\":7,\"appname\":\"Star Farm\",\"sub_type\":53},"
                + "{\"id\":8,\"appname\":\"Moon Race\",\"sub_type\":53}]}");
        host.serve("app/android/v2.1.1/favorite-remove.html", "{}");
        RouteManager.getInstance().openMyFavorite(Robolectric.buildActivity(Activity.class).setup().get(), null);
        FavoriteActivity favorite = host.startedActivity(FavoriteActivity.class);
        View cell = PluginHost.waitShows(favorite, "Moon Race");
        ((Toolbar) favorite.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.m4399_menu_my_favorite_edit, 0);
        // Running the edit menu item shows the cancel buttons. The loop climbs from the text view
        // for Moon Race to its first ancestor that holds a cancel button, which is that game's
        // cell.
        while (cell.findViewById(R.id.gameFavoriteCancel) == null) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.gameFavoriteCancel).performClick();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains("POST\tapp/android/v2.1.1/favorite-remove.html\t");
            }
        });
        // tid=8 is the removed game's served id. The next line expects the list request for the
        // thread type too, with n=20 and an empty startKey.
        assertTrue(host.requests().contains("tid=8&type=game"));
        assertTrue(host.requests().contains("GET\tapp/android/v4.0/favorite-list.html\tn=20&startKey=&type=thread"));
    }

    /**
     * The served count, 15, must show in parentheses after the tab name, rather than the two items
     * actually listed.
     */
    @Test
    public void favoriteTabShowsItsCountWhole() throws Exception {
        host.serve("app/android/v4.0/favorite-list.html", "{\"count\":15,\"data\":[{\"id\":7,\"appname\":\"Star Farm\",\"sub_type\":53},"
                + "{\"id\":8,\"appname\":\"Moon Race\",\"sub_type\":53}]}");
        RouteManager.getInstance().openMyFavorite(Robolectric.buildActivity(Activity.class).setup().get(), null);
        FavoriteActivity favorite = host.startedActivity(FavoriteActivity.class);
        PluginHost.waitShows(favorite, "Moon Race");
        // Idles the main looper for 100 ms so the update posted after the first layout has run
        // before the title is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The count is set after the tabs' first layout; the title is laid out as wide as its new text.
        TextView title = ((SlidingTabLayout) favorite.findViewById(R.id.tab_indicator)).getTitleView(0);
        assertEquals(favorite.getString(R.string.settings_favorite_game) + "(15)", title.getText().toString());
        // The title must be at least as wide as its measured text, so the count is not clipped.
        assertTrue(title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
    }

    /**
     * Switches the pager to index 3 and taps the text of R.string.all through
     * MakeMoneyJobTest.click, which must open the filter popup. The popup's shrink text is then
     * awaited.
     */
    @Test
    public void goodsFilterOpensCategories() throws Exception {
        host.serve("app/android/v4.0/favorite-list.html", "{\"count\":1,\"data\":[{\"id\":7,\"title\":\"Crown\",\"sub_type\":52}]}");
        RouteManager.getInstance().openMyFavorite(Robolectric.buildActivity(Activity.class).setup().get(), null);
        FavoriteActivity favorite = host.startedActivity(FavoriteActivity.class);
        PluginHost.findType(favorite.getWindow().getDecorView(), ViewPager.class).setCurrentItem(3);
        MakeMoneyJobTest.click(favorite, favorite.getString(R.string.all));
        PluginHost.waitShows(favorite, favorite.getString(R.string.gamedetail_fragment_shrink));
        // A tap below the list, on the dim shade, closes the popup (the shade takes taps after 250 ms).
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // Lets the 250 ms delay pass before the tap.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down event and then an up event on the content's last pixel row, at its horizontal
            // middle, with 0 as both down time and event time.
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, content.getWidth() / 2, content.getHeight() - 1, 0));
        }
        // Idles again so that any delayed dismissal has run before the check.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());
    }

    /**
     * Same flow as the filter test, but with sub_type 56 instead of 52; the cell's goods type flag
     * must then be GONE.
     */
    @Test
    public void goodsOfOtherTypeShowWithoutFlag() throws Exception {
        host.serve("app/android/v4.0/favorite-list.html", "{\"count\":1,\"data\":[{\"id\":7,\"title\":\"Crown\",\"sub_type\":56}]}");
        RouteManager.getInstance().openMyFavorite(Robolectric.buildActivity(Activity.class).setup().get(), null);
        FavoriteActivity favorite = host.startedActivity(FavoriteActivity.class);
        PluginHost.findType(favorite.getWindow().getDecorView(), ViewPager.class).setCurrentItem(3);
        View cell = PluginHost.waitShows(favorite, "Crown");
        // Climbs from the text view for Crown to the first ancestor that holds the type flag,
        // which is the goods cell.
        while (cell.findViewById(R.id.shop_goods_type) == null) {
            cell = (View) cell.getParent();
        }
        assertEquals(View.GONE, cell.findViewById(R.id.shop_goods_type).getVisibility());
    }

    /**
     * No wallet path is served, yet the count string formatted with 0 must show. Tapping the earn
     * button must then start MakeMoneyHomeActivity.
     */
    @Test
    public void walletLeadsToEarningCoins() throws Exception {
        RouteManager.getInstance().openWallet(Robolectric.buildActivity(Activity.class).setup().get(), null);
        WalletActivity wallet = host.startedActivity(WalletActivity.class);
        PluginHost.waitShows(wallet, wallet.getString(R.string.wallet_hebi_count, 0));
        wallet.findViewById(R.id.tv_wallet_earn).performClick();
        assertEquals(MakeMoneyHomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    private static void waitForResult(final ReportActivity report) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The submit's answer is handed on at least 400 ms after it began, by the main clock.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // Each poll first moves the clock 100 ms, so the 400 ms delay passes after about
                // four polls. The wait then ends once a ReportResultFragment is among the
                // activity's fragments.
                for (Fragment fragment : report.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ReportResultFragment) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
