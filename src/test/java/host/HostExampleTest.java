package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.ApplicationActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host loads the plug-in, and its home screen opens through the router.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExampleTest {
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
    public void pluginStartsAndOpensHome() throws Exception {
        assertNotNull(PluginApplication.getApplication());
        assertEquals(1, ((Integer) Config.getValue(PrefKey.MAIN_PLUGIN_VERSION_CODE)).intValue());
        assertEquals("1.0.1", Config.getValue(PrefKey.APP_DISPLAY_VERSION));

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        RouteManager.getInstance().openMainHome(launcher, null);
        ApplicationActivity home = host.startedActivity(ApplicationActivity.class);
        assertNotNull(home.getWindow().getDecorView());
    }
}
