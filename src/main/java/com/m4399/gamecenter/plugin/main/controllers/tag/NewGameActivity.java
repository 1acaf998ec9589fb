/*
 * Hosts the new-game daily page and manages video player state around it. A player accelerometer
 * listener is registered in onResume and removed in onPause, so it only runs while the activity is
 * in the foreground. Back presses go to the video player first. Finishing resets list progress and
 * mute, and releases every video player. The fragment receives the launching intent's extras
 * unchanged.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.video.CustomVideoManager;
import com.m4399.gamecenter.plugin.main.widget.CustomVideoPlayer;
import com.m4399.support.controllers.BaseActivity;

public class NewGameActivity extends BaseActivity {

    /**
     * Values sent under "intent.extra.new_game_flag"; GameDailyRecFragment sends DAILY.
     */
    public static final int DAILY = 1;
    public static final int TRY = 2;

    CustomVideoPlayer.AutoRotateSensorListener shakeListener;
    NewGameDailyFragment dailyFragment;
    SensorManager sensorManager;

    private int newGameFlag;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onResume and onPause use both.
        sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
        shakeListener = new CustomVideoPlayer.AutoRotateSensorListener();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dailyFragment = new NewGameDailyFragment();
        startFragment(dailyFragment, getIntent().getExtras());
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // Defaults to 0 when the extra is absent.
        newGameFlag = intent.getIntExtra("intent.extra.new_game_flag", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(shakeListener, gsensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(shakeListener);
    }

    @Override
    public void onBackPressed() {
        // A true result from backPress skips the default back handling.
        if (!CustomVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // After the normal finish, clears shared video progress and mute state and releases all
        // players.
        super.finish();
        CustomVideoManager.resetProgressAndListMute();
        CustomVideoPlayer.releaseAllVideos();

    }
}
