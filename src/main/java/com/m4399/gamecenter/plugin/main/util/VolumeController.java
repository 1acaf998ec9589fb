/*
 * Snapshots five stream volumes and the ringer mode at construction. muteVolume silences music
 * and, if the ringer was normal, ring and system; restoreVolume unmutes and writes the saved
 * levels back. Levels are captured once, so restore returns to construction-time values, not those
 * just before muting. API 23 and later use adjustStreamVolume; older versions set the volume to
 * zero and call setStreamMute.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * 音量控制
 */
public class VolumeController {
    private AudioManager audioManager;
    private int musicVolume;
    private int ringVolume;
    private int systemVolume;
    private int notificationVolume;
    private int dtmfVolume;
    private int ringerMode;

    public VolumeController(Context context) {
        // The application context is used, so this object does not keep the passed context alive.
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.dtmfVolume = audioManager.getStreamVolume(AudioManager.STREAM_DTMF);
        this.musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        this.systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        this.notificationVolume= audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        this.ringerMode = audioManager.getRingerMode();
    }
    
    public void muteVolume(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        }else{
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0, 0);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        // Uses the ringer mode captured at construction; in silent or vibrate mode the ring and
        // system streams are left untouched.
        if (this.ringerMode == AudioManager.RINGER_MODE_NORMAL){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
            }else{
                audioManager.setStreamVolume(AudioManager.STREAM_RING,0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,0, 0);
                audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            }
        }
    }

    public void restoreVolume(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }else{
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        // The saved music level is written back after unmuting, on every API level.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);

        // Restoring unmutes notification and DTMF as well as ring and system, then writes all four
        // saved levels back.
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_UNMUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_RING, false);
                audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                audioManager.setStreamMute(AudioManager.STREAM_DTMF, false);
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);

            }
            audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_DTMF, dtmfVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
        }
    }
}
