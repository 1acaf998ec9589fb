/*
 * Hosts FeaturedVideosFragment in the shared container. CustomVideoPlayer's rotation listener
 * hears the accelerometer while the activity is in the foreground. The back key goes to the video
 * player first, and finishing calls CustomVideoManager and CustomVideoPlayer to reset and release
 * video state.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.video.CustomVideoManager;
import com.m4399.gamecenter.plugin.main.widget.CustomVideoPlayer;
import com.m4399.support.controllers.BaseActivity;

public class FeaturedVideosActivity extends BaseActivity {
    FeaturedVideosFragment fragment;
    SensorManager sensorManager;
    CustomVideoPlayer.AutoRotateSensorListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are created in onCreate so that onResume can register the listener.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        listener = new CustomVideoPlayer.AutoRotateSensorListener();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragment = new FeaturedVideosFragment();
        startFragment(fragment, getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered in onResume and unregistered in onPause, so sensor updates stop whenever the
        // activity is not in front.
        sensorManager.registerListener(listener,
                accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(listener);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when backPress returns false.
        if (!CustomVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so video state is reset and released on every finish call, not
        // only on back.
        CustomVideoManager.resetProgressAndListMute();
        CustomVideoPlayer.releaseAllVideos();
    }

}
