/*
 * Records mono 16-bit PCM at 8000 Hz from the microphone and encodes it into a new .opus file in
 * the app's files directory. start opens AudioRecord and, if recording begins, spawns a thread.
 * That thread reads 320-sample frames into OpusEncoder and tracks a mean-square amplitude until
 * stop or a read failure clears recording. Failures send a local no-permission broadcast. After
 * the loop, the thread releases the recorder, closes the encoder and sets finished, which isFinsih
 * exposes.
 */
package com.m4399.gamecenter.plugin.main.manager.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.LocalBroadcastManager;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.opus.audio.OpusEncoder;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class OpusRecorder {

    /**
     *  AudioRecord
     */
    private AudioRecord audioRecord;

    /**
     *  是否正在录制
     *  true 正在录制
     *  false 未录制
     */
    private boolean recording = false;

    /**
     *  线程是否录制完成
     *  true 录制完成
     *  false 未完成
     */
    private Boolean finished = false;

    /**
     * 文件所在路径
     * */
    private String voicePath;

    /**
     *  语音文件所在的路径
     * */
    private String voiceDir = "/voice";

    /* 麦克风 */
    private int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * Mean of the squared samples of the latest frame; written by the worker thread.
     */
    private double amplitude;
    private int minBufferSize = 0;

    public OpusRecorder(Context context) {

        voiceDir = StorageManager.getAppPath() + voiceDir;
        File storage = new File(voiceDir);
        if (!storage.exists()) {
            storage.mkdir();
        }

        // Computed once here and reused as the buffer size for every AudioRecord built in start.
        minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    public void setVoicePath(String voiceDir, String voiceName) {
        this.voicePath = voiceDir + File.separator + voiceName;
    }

    public String getVoicePath() {
        return this.voicePath;
    }

    public boolean isRecording() {
        return this.recording;
    }

    public void start() throws IOException {

        // Set before the recorder exists, so isRecording is true during setup; it is reset if
        // startRecording fails.
        recording = true;

        audioRecord = new AudioRecord(audioSource, 8000, AudioFormat.CHANNEL_IN_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

        // Names the file after the current millisecond time, so each start writes a fresh file.
        initVoicePath();

        try {
            // If recording cannot begin, a no-permission broadcast is sent and no worker thread
            // starts.
            audioRecord.startRecording();
        } catch (Exception ex) {
            Intent intent = new Intent("intent.action.record.fail.no.permission");
            broadcastIntent(intent);
            recording = false;
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                synchronized (finished) {

                    // finished stays false for the whole loop and turns true only after the
                    // recorder and encoder are released.
                    finished = false;

                    /*
                    *   OpusEncoder和  AudioRecord 都是在独立的线程中执行
                    * */
                    OpusEncoder encoder = new OpusEncoder(getVoicePath());
                    // 320 samples at 8000 Hz is 40 ms of audio per read.
                    short[] data = new short[320];

                    Timber.d("AudioRecorder", "isRecording:" + recording);
                    /* 是否正在录制*/
                    while (recording) {

                        int size = 0;
                        try {
                            // write receives the whole 320-element array even when read returns
                            // fewer samples.
                            size = audioRecord.read(data, 0, 320);
                            encoder.write(data);
                        } catch (Exception e) {
                            recording = false;
                            Intent intent = new Intent("intent.action.record.fail.no.permission");
                            broadcastIntent(intent);
                            break;
                        } catch (Error error) {
                            // 已读到数据时继续抛出
                            if (size > 0) {
                                throw error;
                            }
                            recording = false;
                            Intent intent = new Intent("intent.action.record.fail.no.permission");
                            broadcastIntent(intent);
                            break;
                        }
                        // Zero or a negative read result (AudioRecord error codes are negative)
                        // ends recording with the no-permission broadcast.
                        if (size <= 0) {
                            recording = false;
                            Intent intent = new Intent("intent.action.record.fail.no.permission");
                            broadcastIntent(intent);
                            break;
                        }

                        // Sums squares of all 320 entries and divides by size: with every sample
                        // at 100 and size 320, 3,200,000 / 320 gives 10000. Each square fits in an
                        // int, since 32768 squared is 1,073,741,824.
                        long sum = 0;
                        for (int i = 0; i < data.length; i++) {
                            sum += data[i] * data[i];
                        }
                        amplitude = sum / size;
                    }

                    // Cleanup runs however the loop ended; stop is called only on an initialized
                    // recorder, but release always runs.
                    if (audioRecord != null) {
                        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                            audioRecord.stop();
                        }
                        audioRecord.release();
                        audioRecord = null;
                    }
                    try {
                        encoder.close();
                    } catch (Exception e) {
                        Timber.e("AudioRecorder", "Could not close or flush stream");
                    }

                    finished = true;
                    recording = false;

                }
            }
        }).start();

    }

    /**
     * False before the first start and during recording; true once the worker has released
     * resources.
     */
    public boolean isFinsih() {
        return finished;
    }

    private void initVoicePath() {

        long time = System.currentTimeMillis();
        String name = String.valueOf(time) + ".opus";

        setVoicePath(BaseApplication.getApplication().getFilesDir().getAbsolutePath(), name);
    }


    /**
     * Only clears the flag. The worker notices at its next loop check and cleans up
     * asynchronously, so poll isFinsih before reading the file.
     */
    public void stop() throws IOException {

        if (recording) {
            this.recording = false;
        }
    }

    /**
     * Returns -1 while not recording, so callers can tell idle from silence.
     */
    public double getAmplitude() {
        if (recording) {
            return amplitude;
        } else {
            return -1;
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app's process get it.
     */
    void broadcastIntent(Intent intent) {
        LocalBroadcastManager.getInstance(BaseApplication.getApplication()).sendBroadcast(intent);
    }

}
