// Stands in for the host's framework (com.m4399.framework.helpers.SystemIntentHelper).
package com.m4399.framework.helpers;

import android.content.Intent;
import android.provider.Settings;

public class SystemIntentHelper {

    /**
     * Opens the system's network settings.
     */
    public static Intent createNetworkSetting() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
