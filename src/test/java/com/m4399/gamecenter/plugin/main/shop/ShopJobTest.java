/*
 * Exercises the shop in a PluginHost: the exchange list with the user's coin count, the goods,
 * emoji, theme and headgear details, headgear selection, the exchange dialog and the QQ binding
 * form. Each test signs in or logs in, stubs server paths with serve, and opens a screen through
 * RouteManager from a throwaway launcher. It then waits for text, a selection state or an entry in
 * the tab-separated request log. Reloads are driven by replacing a stub and calling onRefresh on
 * the matching tab fragment from the activity's fragment manager. The four favourite tests share
 * collectsAfterAnotherItemIsUnfavorited and differ only in the screen they open and the sub_type
 * they expect.
 */
package com.m4399.gamecenter.plugin.main.shop;

import static com.m4399.gamecenter.plugin.main.makemoney.MakeMoneyJobTest.click;
import static host.PluginHost.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.m4399.download.DownloadModel;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopEmojiDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopEmojiDetailFragment;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopExchangeFragment;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopExchangeInfoSettingActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopGoodsDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopHeadgearDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopHeadgearSelectActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopMyEmojiActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopThemeDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopThemeFragment;
import com.m4399.gamecenter.plugin.main.controllers.user.UserPhotoClipActivity;
import com.m4399.gamecenter.plugin.main.gift.GiftJobTest;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.user.UserJobTest;
import com.m4399.gamecenter.plugin.main.views.shop.HebiExchangeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * The shop, its goods and buying them with the user's coins (hebi) from the server, and
 * dressing up in an owned headgear.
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
        // Logs in through UserJobTest's shared helper.
        UserJobTest.login(host);
        // 120 coins, expected on screen as 120盒币.
        host.serve("service/android/v1.0/hebiUser-hebi.html", "{\"hebi\":120}");
        // One category of style 1 holding two goods, priced 100 and 50.
        host.serve("service/android/v2.0/exchange-list.html", "{\"data\":[{\"id\":1,\"name\":\"实物\",\"style\":1,"
                + "\"data\":[{\"id\":5,\"title\":\"游戏周边T恤\",\"hebi\":100,\"channel\":4},"
                + "{\"id\":6,\"title\":\"Phone card 5\",\"hebi\":50,\"channel\":4}]}]}");
        RouteManager.getInstance().openShop(Robolectric.buildActivity(Activity.class).setup().get(), null);
        ShopActivity shop = host.startedActivity(ShopActivity.class);
        waitShows(shop, "游戏周边T恤");
        waitShows(shop, "Phone card 5");
        waitShows(shop, "120盒币");
        // The detail stub is served after the list is showing, before the click that asks for it.
        host.serve("service/exchange-detail.html", "{\"info\":{\"id\":5,\"key\":\"tshirt\",\"title\":\"游戏周边T恤\","
                + "\"hebi\":100,\"stock\":9,\"num_used\":\"321\",\"channel\":4,\"status\":1}}");
        click(shop, "游戏周边T恤");
        // 321 is num_used from the detail stub, so seeing it means the goods detail loaded.
        waitShows(host.startedActivity(ShopGoodsDetailActivity.class), "321");
    }

    @Test
    public void exchangeRowShowsAllItsGoodsAfterARefreshWithMore() throws Exception {
        UserJobTest.login(host);
        // Starts with two goods. The loop below adds ids 3 to 6 with the same price and channel.
        String goods = "{\"id\":1,\"title\":\"Goods 1\",\"hebi\":10,\"channel\":4},{\"id\":2,\"title\":\"Goods 2\",\"hebi\":10,\"channel\":4}";
        host.serve("service/android/v2.0/exchange-list.html", "{\"data\":[{\"id\":1,\"name\":\"Things\",\"style\":1,"
                + "\"data\":[" + goods + "]}]}");
        RouteManager.getInstance().openShop(Robolectric.buildActivity(Activity.class).setup().get(), null);
        ShopActivity shop = host.startedActivity(ShopActivity.class);
        waitShows(shop, "Goods 2");
        // The row's holder is bound again, now with six goods.
        for (int i = 3; i <= 6; i++) {
            goods += ",{\"id\":" + i + ",\"title\":\"Goods " + i + "\",\"hebi\":10,\"channel\":4}";
        }
        // Re-serves the list with six goods before the refresh.
        host.serve("service/android/v2.0/exchange-list.html", "{\"data\":[{\"id\":1,\"name\":\"Things\",\"style\":1,"
                + "\"data\":[" + goods + "]}]}");
        // Calls onRefresh directly on the exchange tab to reload the list.
        for (Fragment tab : shop.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ShopExchangeFragment) ((ShopExchangeFragment) tab).onRefresh();
        }
        // Goods 6 showing means the rebound row holds all six goods, not the two from the first
        // bind.
        waitShows(shop, "Goods 6");
    }

    @Test
    public void goodsDetailShowsTwoHotRecommendations() throws Exception {
        // A goods detail with status 2 and two hot recommendations, ids 6 and 7.
        host.serve("service/exchange-detail.html", "{\"info\":{\"id\":5,\"key\":\"g\",\"title\":\"Goods\",\"hebi\":100,"
                + "\"num_used\":\"321\",\"channel\":4,\"status\":2,\"hot_recommend\":[{\"id\":6,\"key\":\"a\",\"title\":\"Rec One\"},"
                + "{\"id\":7,\"key\":\"b\",\"title\":\"Rec Two\"}]}}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.goods.detail.id", 5);
        RouteManager.getInstance().openShopGoodsDetail(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        ShopGoodsDetailActivity detail = host.startedActivity(ShopGoodsDetailActivity.class);
        waitShows(detail, "Rec One");
        waitShows(detail, "Rec Two");
    }

    /**
     * Installs GiftJobTest's ModalDialogShadow for this test's dialogs.
     */
    @Test
    @Config(shadows = GiftJobTest.ModalDialogShadow.class)
    public void exchangeDialogShowsShareAndRemarkOnlyForEntityGoods() throws Exception {
        UserJobTest.login(host);
        // 500 coins, more than the goods' price of 100.
        UserCenterManager.setHebiNum(500);
        host.serve("service/android/v1.1/hebiUser-bindInfo.html", "{\"bindqq\":\"10001\",\"contact\":{\"city\":\"厦门\"}}");
        // Runs once for channel 3 and once for channel 4. Each pass serves the help text for its
        // channel (Qb for 3, Entity for 4) and a detail with that channel.
        for (int channel = 3; channel <= 4; channel++) {
            host.serve("service/android/v3.0/help-key-androidHebiExchange" + (channel == 3 ? "Qb" : "Entity")
                    + "-json-1.html", "{\"content\":\"help\"}");
            host.serve("service/exchange-detail.html", "{\"info\":{\"id\":5,\"key\":\"g\",\"title\":\"Goods\","
                    + "\"hebi\":100,\"num_used\":\"321\",\"channel\":" + channel + ",\"status\":1}}");
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.goods.detail.id", 5);
            RouteManager.getInstance().openShopGoodsDetail(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
            ShopGoodsDetailActivity detail = host.startedActivity(ShopGoodsDetailActivity.class);
            // Waits for the detail to load, seen as num_used 321.
            waitShows(detail, "321");
            detail.findViewById(R.id.shop_goods_exchange).performClick();
            // The latest dialog must be a HebiExchangeDialog that is showing.
            PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof HebiExchangeDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The share checkbox and the entity info field are shown only for channel 4, so they
            // are hidden on the first pass and shown on the second.
            assertEquals(channel == 4, dialog.findViewById(R.id.cb_share_to_feed).isShown());
            assertEquals(channel == 4, dialog.findViewById(R.id.et_entity_info).isShown());
            // Dismissed so that the wait on the next pass cannot succeed on this still-showing
            // dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void headgearSelectShowsOwnedAndDressesUp() throws Exception {
        PluginHost.signIn("7");
        // Headgear 5, Crown, is set as worn, so the screen should mark it with the 使用中 label
        // awaited below.
        UserCenterManager.setHeadGearId(5);
        host.serve("app/user/v3.0/headgear-mine.html", "{\"data\":[{\"id\":5,\"name\":\"Crown\"},{\"id\":6,\"name\":\"Cap\"}]}");
        host.serve("app/user/v3.1/headgear-dressUp.html", "{\"expired\":0}");
        RouteManager.getInstance().openShopHeadgearSelect(Robolectric.buildActivity(Activity.class).setup().get());
        final ShopHeadgearSelectActivity select = host.startedActivity(ShopHeadgearSelectActivity.class);
        waitShows(select, "使用中");
        ViewGroup owned = (ViewGroup) select.findViewById(R.id.ll_iconframe_list);
        // Three children for the two served headgears. The click goes to the last child, which the
        // asserts below take to be Cap, id 6.
        assertEquals(3, owned.getChildCount());
        owned.getChildAt(2).performClick();
        select.findViewById(R.id.btn_shop_select_confirm).performClick();
        // Confirm sends the dress-up request, and the wait passes once the screen is finishing.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.isFinishing();
            }
        });
        // Both the stored headgear and the POST body carry id 6.
        assertEquals(6, UserCenterManager.getHeadGearId());
        assertTrue(host.requests().contains("POST\tapp/user/v3.1/headgear-dressUp.html\tid=6"));
    }

    @Test
    public void headgearSelectLongPressBeforeTheListOpensTheClipWithTheWornHeadgear() throws Exception {
        PluginHost.signIn("7");
        UserCenterManager.setHeadGearId(5);
        // Sets a face url. No headgear list is served, and the long press comes before any list
        // has loaded.
        UserCenterManager.setBface("http://127.0.0.1/face.png");
        RouteManager.getInstance().openShopHeadgearSelect(Robolectric.buildActivity(Activity.class).setup().get());
        ShopHeadgearSelectActivity select = host.startedActivity(ShopHeadgearSelectActivity.class);
        select.findViewById(R.id.uiv_circle_view).performLongClick();
        // The intent the long press started.
        Intent clip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserPhotoClipActivity.class.getName(), clip.getComponent().getClassName());
        // The clip must receive the worn headgear 5. 0 is what getIntExtra returns when the extra
        // is absent.
        assertEquals(5, clip.getIntExtra("intent.extra.icon.frame.id", 0));
    }

    @Test
    public void headgearPaddingCellOpensNoDetail() throws Exception {
        UserJobTest.login(host);
        host.serve("app/user/v3.0/headgear-list.html", "{\"data\":[{\"id\":1,\"series\":\"Spring\","
                + "\"data\":[{\"id\":7,\"name\":\"Bunny\"}]}]}");
        Bundle bundle = new Bundle();
        // Opens the shop on tab 1, which is expected to show the served headgear list.
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 1);
        RouteManager.getInstance().openShop(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        ShopActivity shop = host.startedActivity(ShopActivity.class);
        waitShows(shop, "Bunny");
        ((ViewGroup) shop.findViewById(R.id.gv_iconframe)).getChildAt(1).performClick();
        // null means no activity start was recorded after the tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void themePriceTakesItsColourOnARefreshedRow() throws Exception {
        UserJobTest.login(host);
        // First status 2, which shows the exchanged label awaited next.
        host.serve("app/android/v3.0/shop-themeList.html", "{\"data\":[{\"id\":1,\"title\":\"Sky\",\"status\":2}]}");
        Bundle bundle = new Bundle();
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 2);
        RouteManager.getInstance().openShop(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        ShopActivity shop = host.startedActivity(ShopActivity.class);
        waitShows(shop, shop.getString(R.string.mycenter_hebi_record_exchanged));
        // Then status 3 with price 30, refreshed into the same row.
        host.serve("app/android/v3.0/shop-themeList.html", "{\"data\":[{\"id\":1,\"title\":\"Sky\",\"status\":3,\"price\":30}]}");
        for (Fragment tab : shop.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ShopThemeFragment) ((ShopThemeFragment) tab).onRefresh();
        }
        TextView price = waitShows(shop, "30盒币");
        // After the rebind, the price text must use the colour cheng_ff8800.
        assertEquals(shop.getResources().getColor(R.color.cheng_ff8800), price.getCurrentTextColor());
    }

    /**
     * Waits until the request log contains the given text, as in the message tests.
     */
    private void waitRequest(final String request) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains(request);
            }
        });
    }

    @Test
    public void emojiDetailShowsItsFacesAndMyEmojisHideOnDelete() throws Exception {
        UserJobTest.login(host);
        // A pack of two faces, each with a thumb and a large image.
        host.serve("app/android/v3.0/shop-emoticonDetail.html", "{\"goods_id\":9,\"title\":\"Happy Cats\",\"price\":20,"
                + "\"every_icon\":[{\"thumb\":\"e/1.png\",\"large\":\"e/1l.png\"},{\"thumb\":\"e/2.png\",\"large\":\"e/2l.png\"}]}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.shop.emoji.id", 9);
        RouteManager.getInstance().openShopEmojiDetail(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        ShopEmojiDetailActivity detail = host.startedActivity(ShopEmojiDetailActivity.class);
        waitShows(detail, "Happy Cats");
        final RecyclerView faces = (RecyclerView) detail.findViewById(R.id.recycler_view);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One list child per face.
                return faces.getChildCount() == 2;
            }
        });
        // While downloading, the button shows both the downloaded and the total size.
        DownloadModel progress = new DownloadModel();
        // 1536 of 3072 bytes, shown as 1.5K/3K: 1536 / 1024 = 1.5 and 3072 / 1024 = 3.
        progress.setCurrentBytes(1536);
        progress.setTotalBytes(3072);
        // Feeds the progress straight to the detail fragment's onDownloading.
        for (Fragment tab : detail.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ShopEmojiDetailFragment) ((ShopEmojiDetailFragment) tab).onDownloading(progress);
        }
        waitShows(detail, "下载中 1.5K/3K");

        host.serve("user/sns/box/android/v3.0/emoticon-myList.html", "{\"data\":[{\"goods_id\":9,\"title\":\"Happy Cats\"},"
                + "{\"goods_id\":10,\"title\":\"Sad Dogs\"}]}");
        // Opens the user's own emoji list from the detail activity.
        RouteManager.getInstance().openShopMyEmoji(detail);
        ShopMyEmojiActivity mine = host.startedActivity(ShopMyEmojiActivity.class);
        waitShows(mine, "Sad Dogs");
        // Enters edit mode, shown by the 完成 label.
        mine.findViewById(R.id.emoji_my_edit).performClick();
        waitShows(mine, "完成");
        ((RecyclerView) mine.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // One selected pack makes the delete count 删除(1). The hide request below must carry ids=9.
        waitShows(mine, "删除(1)");
        mine.findViewById(R.id.messageDeleteButton).performClick();
        // The hide request goes out while the main looper is left alone under its loading dialog.
        Thread.sleep(2000);
        waitRequest("GET\tuser/sns/box/android/v3.0/emoticon-hide.html\tids=9");
    }

    @Test
    public void emojiDetailLongPressShowsThePreviewUntilRelease() throws Exception {
        // Four faces, so the long press can go to the fourth.
        host.serve("app/android/v3.0/shop-emoticonDetail.html", "{\"goods_id\":9,\"title\":\"Happy Cats\",\"every_icon\":["
                + "{\"thumb\":\"e/1.png\",\"large\":\"e/1l.png\"},{\"thumb\":\"e/2.png\",\"large\":\"e/2l.png\"},"
                + "{\"thumb\":\"e/3.png\",\"large\":\"e/3l.png\"},{\"thumb\":\"e/4.png\",\"large\":\"e/4l.png\"}]}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.shop.emoji.id", 9);
        RouteManager.getInstance().openShopEmojiDetail(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        ShopEmojiDetailActivity detail = host.startedActivity(ShopEmojiDetailActivity.class);
        final RecyclerView faces = (RecyclerView) detail.findViewById(R.id.recycler_view);
        final View preview = detail.findViewById(R.id.shop_emoji_View);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return faces.getChildCount() == 4;
            }
        });
        // Long-presses the fourth face.
        faces.getChildAt(3).performLongClick();
        // The preview is measured and laid out in its parent (it crashed there with the wrong layout params).
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.isShown() && preview.getHeight() > 0;
            }
        });
        // Over the rightmost emoji the 148dp preview is whole on screen (the list leaves the 28dp that the shop allows).
        assertEquals(DensityUtils.dip2px(detail, 148), preview.getWidth());
        // The preview's right edge stays within its parent's width.
        assertTrue(preview.getRight() <= ((View) preview.getParent()).getWidth());
        // An ACTION_UP on the list ends the long press, and the preview must then be hidden.
        faces.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(preview.isShown());
    }

    /**
     * With the detail pages of favorited items 9 and 10 open, the user unfavorites item 10 and then
     * taps collect on item 9, which is removed, not added.
     */
    private void collectsAfterAnotherItemIsUnfavorited(Activity page9, Activity page10, String subType) throws Exception {
        // Both pages must first show the item as favourited, from the favorite-check stub that
        // answers true.
        for (Activity page : new Activity[]{page9, page10}) {
            PluginHost.waitFor(() -> page.findViewById(R.id.shop_goods_collection).isSelected());
        }
        // Unfavourites item 10 and waits until its button is unselected.
        page10.findViewById(R.id.shop_goods_collection).performClick();
        PluginHost.waitFor(() -> !page10.findViewById(R.id.shop_goods_collection).isSelected());
        // Page 9 is still selected, so this tap must remove it. The wait expects a favorite-remove
        // POST for tid 9 with the given sub_type.
        page9.findViewById(R.id.shop_goods_collection).performClick();
        waitRequest("POST\tapp/android/v2.1.1/favorite-remove.html\tsub_type=" + subType + "&tid=9&type=goods");
    }

    @Test
    public void emojiDetailCollectsAfterAnotherPackIsUnfavorited() throws Exception {
        UserJobTest.login(host);
        host.serve("app/android/v2.1.1/favorite-check.html", "{\"favorite\":true}");
        host.serve("app/android/v2.1.1/favorite-remove.html", "{}");
        host.serve("app/android/v3.0/shop-emoticonDetail.html", "{\"goods_id\":9,\"title\":\"Happy Cats\"}");
        // Opens two detail pages, for ids 9 and 10, which stay open together.
        ShopEmojiDetailActivity[] pages = new ShopEmojiDetailActivity[2];
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.shop.emoji.id", 9 + i);
            RouteManager.getInstance().openShopEmojiDetail(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
            pages[i] = host.startedActivity(ShopEmojiDetailActivity.class);
        }
        // The emoji detail is expected to send sub_type 55.
        collectsAfterAnotherItemIsUnfavorited(pages[0], pages[1], "55");
    }

    @Test
    public void themeDetailCollectsAfterAnotherThemeIsUnfavorited() throws Exception {
        UserJobTest.login(host);
        host.serve("app/android/v2.1.1/favorite-check.html", "{\"favorite\":true}");
        host.serve("app/android/v2.1.1/favorite-remove.html", "{}");
        host.serve("app/android/v3.1/shop-themeDetail.html", "{\"info\":{\"id\":9,\"title\":\"Sky\",\"status\":3}}");
        ShopThemeDetailActivity[] pages = new ShopThemeDetailActivity[2];
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.shop.theme.id", 9 + i);
            RouteManager.getInstance().openShopThemeDetail(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
            pages[i] = host.startedActivity(ShopThemeDetailActivity.class);
        }
        // The theme detail is expected to send sub_type 54.
        collectsAfterAnotherItemIsUnfavorited(pages[0], pages[1], "54");
    }

    @Test
    public void goodsDetailCollectsAfterOtherGoodsAreUnfavorited() throws Exception {
        UserJobTest.login(host);
        host.serve("app/android/v2.1.1/favorite-check.html", "{\"favorite\":true}");
        host.serve("app/android/v2.1.1/favorite-remove.html", "{}");
        ShopGoodsDetailActivity[] pages = new ShopGoodsDetailActivity[2];
        for (int i = 0; i < 2; i++) {
            // The detail is re-served for each page so each one gets its own id, 9 or 10.
            host.serve("service/exchange-detail.html", "{\"info\":{\"id\":" + (9 + i) + ",\"key\":\"g\","
                    + "\"title\":\"Goods\",\"hebi\":100,\"channel\":4,\"status\":1}}");
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.goods.detail.id", 9 + i);
            RouteManager.getInstance().openShopGoodsDetail(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
            pages[i] = host.startedActivity(ShopGoodsDetailActivity.class);
            // Waits for each page's favourite check, with sub_type 52 and its own tid, before the
            // next page opens.
            waitRequest("GET\tapp/android/v2.1.1/favorite-check.html\tsub_type=52&tid=" + (9 + i) + "&type=goods");
        }
        collectsAfterAnotherItemIsUnfavorited(pages[0], pages[1], "52");
    }

    @Test
    public void headgearDetailCollectsAfterAnotherHeadgearIsUnfavorited() throws Exception {
        UserJobTest.login(host);
        host.serve("app/android/v2.1.1/favorite-check.html", "{\"favorite\":true}");
        host.serve("app/android/v2.1.1/favorite-remove.html", "{}");
        // One headgear-info stub, with id 9, answers both pages.
        host.serve("app/user/v3.0/headgear-info.html", "{\"id\":9,\"name\":\"Crown\"}");
        ShopHeadgearDetailActivity[] pages = new ShopHeadgearDetailActivity[2];
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.icon.frame.id", 9 + i);
            RouteManager.getInstance().openShopHeadgearDetail(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
            pages[i] = host.startedActivity(ShopHeadgearDetailActivity.class);
        }
        // The headgear detail is expected to send sub_type 53.
        collectsAfterAnotherItemIsUnfavorited(pages[0], pages[1], "53");
    }

    @Test
    public void exchangeInfoSettingBindsTheQqTypedTwice() throws Exception {
        UserJobTest.login(host);
        Bundle bundle = new Bundle();
        // Opens the info setting of type 1 with request code 1.
        bundle.putInt("intent.extra.shop.exchange.info.setting.type", 1);
        RouteManager.getInstance().openShopExchangeInfoSetting(Robolectric.buildActivity(Activity.class).setup().get(), bundle, 1);
        ShopExchangeInfoSettingActivity setting = host.startedActivity(ShopExchangeInfoSettingActivity.class);
        ((EditText) setting.findViewById(R.id.et_input)).setText("12345678");
        ((EditText) setting.findViewById(R.id.et_reinput)).setText("12345678");
        // Both fields hold the same QQ number, so confirm must POST qq=12345678 to bindQQ.
        setting.findViewById(R.id.btn_confirm).performClick();
        waitRequest("POST\tservice/android/v1.1/hebiUser-bindQQ.html\tqq=12345678");
    }
}
