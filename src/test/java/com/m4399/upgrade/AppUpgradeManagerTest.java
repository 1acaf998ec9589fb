package com.m4399.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.m4399.framework.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppUpgradeManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;
    private File answer;
    private AppUpgradeDialog dialog;
    private boolean loaded;

    @Before
    public void setUp() throws Exception {
        File data = folder.getRoot();
        answer = new File(data, "service/android/v1.0/app-upgradeWithPlugin.html.json");
        answer.getParentFile().mkdirs();
        server = new ApiServer(data, 0);
        server.start();
        System.setProperty("gamecenter.api.host", "http://127.0.0.1:" + server.getPort());
        BaseApplication.getApplication().getServerHostManager().resetApiServerHost();
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gamecenter.api.host");
    }

    @Test
    public void newerVersionShowsDialog() throws Exception {
        check(2);
        for (int i = 0; i < 300 && (dialog == null || !dialog.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(dialog.isShowing());
        assertEquals(ViewStatus.PreDownloadView, dialog.mViewStatus);
        assertEquals("2.0", dialog.mUpradeViewModel.getVersionName());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        check(1);
        assertNull(dialog);
    }

    private void check(int versionCode) throws Exception {
        Files.write(answer.toPath(), ("{\"code\":100,\"message\":\"\",\"result\":{\"upgrade\":{\"version\":\"2.0\","
                + "\"versioncode\":" + versionCode + ",\"downurl\":\"http://127.0.0.1:" + server.getPort()
                + "/gc.apk\",\"applog\":\"fixes\"}}}").getBytes("UTF-8"));
        new AppUpgradeManager() {
            @Override
            protected void onUpgradeLoadSuccess() {
                super.onUpgradeLoadSuccess();
                loaded = true;
            }

            @Override
            protected AppUpgradeDialog newAppUpgradeDialog(Context context) {
                dialog = new AppUpgradeDialog(context) {
                };
                return dialog;
            }
        }.checkUpgrade("latest");
        for (int i = 0; i < 300 && !loaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(loaded);
        String log = new String(Files.readAllBytes(new File(folder.getRoot(), "requests.log").toPath()), "UTF-8");
        assertTrue(log.contains("versionCode=1"));
    }
}
