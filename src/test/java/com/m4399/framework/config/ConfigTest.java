/*
 * Checks Config reads and writes. An unset key yields its default, values set through Config are
 * kept in the "config" shared preferences with their type, and setting null brings back the
 * default.
 */
package com.m4399.framework.config;

import android.content.Context;

import com.m4399.framework.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(sdk = 35, application = BaseApplication.class)
public class ConfigTest {

    @Test
    public void unsetKeyReadsItsDefault() {
        assertEquals("online", Config.getValue(SysConfigKey.HTTP_ENVIRONMENT));
        // Cast to long, since the value read for this key is expected to be a Long.
        assertEquals(0L, (long) Config.getValue(SysConfigKey.TRAFFIC_BTN_STOP));
        // A key with no stored value and a null default reads as null.
        assertNull(Config.getValue(ConfigValueType.Array, "pref.test.list", null));
    }

    @Test
    public void valuesAreKeptInPreferencesWithTheirType() {
        Config.setValue(SysConfigKey.GPU_TYPE, 3);
        Config.setValue(SysConfigKey.TRAFFIC_BTN_START, 5);
        Config.setValue(ConfigValueType.Array, "pref.test.list", Arrays.asList("a", "b"));

        // Reads the preference file directly to show that GPU_TYPE was stored as an int.
        assertEquals(3, BaseApplication.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getInt(SysConfigKey.GPU_TYPE.getKey(), 0));
        assertEquals(Integer.valueOf(3), Config.getValue(SysConfigKey.GPU_TYPE));
        // Set with the int 5 but read back as a Long 5, so the key's type, not the argument,
        // decides the stored form.
        assertEquals(Long.valueOf(5), Config.getValue(SysConfigKey.TRAFFIC_BTN_START));
        assertEquals(Arrays.asList("a", "b"), Config.getValue(ConfigValueType.Array, "pref.test.list", null));

        // Setting null resets the key, after which the int value reads as 0.
        Config.setValue(SysConfigKey.GPU_TYPE, null);
        assertEquals(Integer.valueOf(0), Config.getValue(SysConfigKey.GPU_TYPE));
    }
}
