/*
 * Opens the settings screens through RouteManager in a PluginHost and checks the rows, the
 * developer parts for each release mode, the update tip, the watermark row and the watermark
 * preview bitmap. The release mode comes from the system property gamecenter.release.mode. The
 * first test sets it for one open and clears it in finally, so later code sees it unset. The
 * update tip is looked for among the window manager's views, because it is a window and not part
 * of the activity.
 */
package com.m4399.gamecenter.plugin.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.settings.SettingActivity;
import com.m4399.gamecenter.plugin.main.controllers.settings.ZoneImageNickWaterMarkActivity;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.views.settings.SettingsCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * The settings screen shows its rows from the settings JSON; "check update" asks the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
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
    public void settingsShowRowsAndCheckUpdate() throws Exception {
        // An upgrade with versioncode 1 and an empty download url. The test then waits for the
        // up-to-date tip.
        host.serve("service/android/v1.0/app-upgradeWithPlugin.html",
                "{\"upgrade\":{\"version\":\"1.0.1\",\"versioncode\":1,\"downurl\":\"\"}}");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        RouteManager.getInstance().openSettings(launcher, null);
        final SettingActivity settings = host.startedActivity(SettingActivity.class);
        // Looks the cell up by its numeric view id 1008.
        SettingsCell upgrade = (SettingsCell) settings.findViewById(1008);
        assertEquals("检查更新", upgrade.getTitle().getText().toString());
        // The release build (mode 1) shows no developer parts; the internal one shows and wires them.
        assertNull(settings.findViewById(R.id.test_livetv_plugin));
        // Set before a second settings screen is opened, which is then expected to show and wire
        // the developer parts.
        System.setProperty("gamecenter.release.mode", "2");
        try {
            RouteManager.getInstance().openSettings(launcher, null);
            SettingActivity internal = host.startedActivity(SettingActivity.class);
            assertTrue(internal.findViewById(R.id.test_livetv_plugin).isShown());
            assertTrue(internal.findViewById(R.id.btn_copy_anr_log).hasOnClickListeners());
        } finally {
            // Cleared even when an assertion fails, so nothing after this runs with mode 2.
            System.clearProperty("gamecenter.release.mode");
        }

        // Clicks the cell from the first screen, opened without the property.
        upgrade.performClick();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tip is a text window (MyToast) while windows may float over others.
                for (View view : ((ShadowWindowManagerImpl) Shadow.extract(settings.getApplication()
                        .getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                    if (view instanceof TextView && "当前已是最新版本".equals(((TextView) view).getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Matches the check path followed by the tab that ends it, with any method.
        assertTrue(host.requests().contains("service/android/v1.0/app-upgradeWithPlugin.html\t"));
    }

    @Test
    public void otherSettingsOpenWithTheWaterMarkOnButNoColourStored() throws Exception {
        // Signs user 7 in through PluginHost's static helper instead of host.login.
        PluginHost.signIn("7");
        UserCenterManager.setOpenNickWaterMark(true);
        Bundle bundle = new Bundle();
        // Opens the settings activity on SettingsOtherFragment.
        bundle.putString("fargment_name", "SettingsOtherFragment");
        RouteManager.getInstance().openSettings(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        // With the watermark turned on but no colour stored, the cell's action name must be GONE.
        SettingsCell waterMark = (SettingsCell) host.startedActivity(SettingActivity.class).findViewById(100411);
        assertEquals(View.GONE, waterMark.getActionName().getVisibility());
    }

    /** On a low-density screen the sample still decodes large enough to carry the nick. */
    @Test
    @Config(qualifiers = "mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void waterMarkPreviewDrawsTheNickInTheChosenColour() throws Exception {
        // Turns the watermark on with ff0000 as the stored colour. The served colour list offers
        // ff0000 and 0000ff.
        host.login("1001", "{}");
        UserCenterManager.setOpenNickWaterMark(true);
        UserCenterManager.setNickWaterMarkColor("ff0000");
        host.serve("user/box/android/v1.0/config-waterMark.html", "{\"list\":[{\"value\":\"ff0000\"},{\"value\":\"0000ff\"}]}");
        RouteManager.getInstance().openZoneImageNickWaterMark(Robolectric.buildActivity(Activity.class).setup().get());
        final ImageView preview = (ImageView) host.startedActivity(ZoneImageNickWaterMarkActivity.class).findViewById(R.id.iv_pic);
        // Waits for the preview bitmap to be set on the image view.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.getDrawable() != null;
            }
        });
        // Scans the row 12 pixels above the bitmap's bottom edge for any pixel equal to Color.RED,
        // 0xFFFF0000. One such pixel is enough.
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        boolean red = false;
        for (int x = 0; x < shown.getWidth(); x++) {
            red |= shown.getPixel(x, shown.getHeight() - 12) == Color.RED;
        }
        assertTrue(red);
    }
}
