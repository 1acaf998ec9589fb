package com.m4399.support.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.support.skin.callback.ISkinChangingCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {
    private static final String SKIN_PACKAGE = "com.example.skin";
    private static final String SKIN_PATH = "/data/skins/247.apk";
    private static final int SKIN_BLACK = 0xFF123456;

    /**
     * Skin package resources: its "black" colour differs from the platform's.
     */
    static class SkinResources extends Resources {
        SkinResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String defType, String defPackage) {
            return "black".equals(name) && "color".equals(defType) && SKIN_PACKAGE.equals(defPackage) ? 0x7f0c0001 : 0;
        }

        @Override
        public int getColor(int id) {
            return id == 0x7f0c0001 ? SKIN_BLACK : super.getColor(id);
        }
    }

    private final StringBuilder events = new StringBuilder();
    private final ISkinChangingCallback callback = new ISkinChangingCallback() {
        @Override
        public void onStart() {
            events.append("start,");
        }

        @Override
        public void onError(Exception e) {
            events.append("error,");
        }

        @Override
        public void onComplete() {
            events.append("complete,");
        }
    };

    private static int background(TextView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void skinColourIsAppliedToTaggedViewsAndDefaultRestored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        TextView tagged = new TextView(activity);
        tagged.setTag("skin:black:background");
        content.addView(tagged);
        activity.setContentView(content);

        PackageInfo skin = new PackageInfo();
        skin.packageName = SKIN_PACKAGE;
        skin.applicationInfo = new ApplicationInfo();
        skin.applicationInfo.packageName = SKIN_PACKAGE;
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.installPackage(skin);
        packageManager.setPackageArchiveInfo(SKIN_PATH, skin);
        ShadowPackageManager.resources.put(SKIN_PACKAGE, new SkinResources(activity.getResources()));

        SkinManager manager = SkinManager.getInstance();
        manager.initMainPluginPackageName(activity, "android");
        manager.bindByActivity(activity);

        manager.changeSkin(SKIN_PATH, SKIN_PACKAGE, activity, callback);
        assertEquals("start,complete,", events.toString());
        assertEquals(SKIN_BLACK, background(tagged));

        manager.removeAnySkin(callback);
        assertEquals(0xFF000000, background(tagged));
        assertNull(manager.getResourceManager());

        manager.changeSkin("/data/skins/missing.apk", SKIN_PACKAGE, activity, callback);
        assertTrue(events.toString().endsWith("start,error,"));
        manager.unBindByActivity(activity);
    }
}
