// Stands in for the host's framework (com.m4399.framework.helpers.CPUArchAnalzyHelper).
package com.m4399.framework.helpers;

import android.os.Build;

public class CPUArchAnalzyHelper {

    /**
     * The device's preferred ABI, e.g. "arm64-v8a".
     */
    public static String analyze() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }
}
