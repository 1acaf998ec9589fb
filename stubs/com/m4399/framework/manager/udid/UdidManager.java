package com.m4399.framework.manager.udid;

import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Stands in for the host's framework: the device's UDID, kept under SysConfigKey.APP_UDID. This
 * stand-in makes one locally the first time it is asked for.
 */
public class UdidManager {
    private static UdidManager sInstance;

    public static synchronized UdidManager getInstance() {
        if (sInstance == null) {
            sInstance = new UdidManager();
        }
        return sInstance;
    }

    /** The UDID, or "" before it has been made. */
    public String getUdid() {
        return Config.getValue(SysConfigKey.APP_UDID);
    }

    public Observable<String> asGetUdidObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                synchronized (UdidManager.this) {
                    String udid = getUdid();
                    if (TextUtils.isEmpty(udid)) {
                        udid = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
                        Config.setValue(SysConfigKey.APP_UDID, udid);
                    }
                    return udid;
                }
            }
        });
    }
}
