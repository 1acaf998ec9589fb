/*
 * Mirrors the Service lifecycle callbacks create, bind, start, destroy and low memory, so an
 * implementation can receive them without being a Service.
 */
package com.m4399.gamecenter.plugin.main.service;

import android.content.Intent;
import android.os.IBinder;

public interface ServiceProxyInterface {

    public void onCreate();

    public IBinder onBind(Intent intent);

    public int onStartCommand(Intent intent, int flags, int startId);

    public void onDestroy();

    public void onLowMemory();
}
