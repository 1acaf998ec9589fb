package com.m4399.framework.manager.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.m4399.framework.BaseApplication;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Stands in for the host's framework: the device's network state, read from ConnectivityManager;
 * asObservable() emits it each time the connectivity changes.
 */
public class NetworkStatusManager {
    private static final PublishSubject<NetworkStats> sChanges = PublishSubject.create();
    private static boolean sWatching;

    public static NetworkStats getCurrentNetwork() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return new NetworkStats(manager.getActiveNetworkInfo());
    }

    public static boolean checkIsAvalible() {
        return getCurrentNetwork().networkAvalible();
    }

    public static boolean checkIsWifi() {
        return getCurrentNetwork().checkIsWifi();
    }

    public static synchronized Observable<NetworkStats> asObservable() {
        if (!sWatching) {
            sWatching = true;
            BaseApplication.getApplication().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    sChanges.onNext(getCurrentNetwork());
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return sChanges.asObservable();
    }
}
