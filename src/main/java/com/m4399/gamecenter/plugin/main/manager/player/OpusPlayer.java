/*
 * Plays one Opus audio file through OpusDecoder on a background thread and reports completion with
 * the stored message id. play returns at once. If the path is empty or the file is missing, the
 * listener is told finish immediately. Otherwise a new thread builds the decoder, registers a
 * finish callback and decodes. setFinishListener should be called before play so that early exits
 * and decode exceptions reach the listener.
 */
package com.m4399.gamecenter.plugin.main.manager.player;

import android.text.TextUtils;

import com.m4399.opus.audio.OpusDecoder;

import java.io.File;

/**
 * Opus播放器
 *
 */

public class OpusPlayer {

    private String path;
    private PlayFinishListener finishListener;
    private boolean playing = false;
    private int messageId;
    private OpusDecoder decoder;

    public OpusPlayer(String path) {
        this.path = path;

    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * 开始播放
     */
    public void play() {

        if (TextUtils.isEmpty(path)) {
            if (finishListener != null) {
                finishListener.finish(messageId);
            }
            return;
        }

        if (!new File(this.path).exists()) {
            if (finishListener != null) {
                finishListener.finish(messageId);
            }
            return;
        }
        // Set before the thread starts, so isPlaying is already true when play returns.
        playing = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The decoder field is assigned on the worker thread, so a stopPlay before
                    // this point finds null and pauses nothing.
                    decoder = new OpusDecoder(new File(path));
                    decoder.setPlayCallBack(new OpusDecoder.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            if (finishListener != null) {
                                playing = false;
                                finishListener.finish(messageId);
                            }
                        }
                    });
                    decoder.decode();
                } catch (Exception e) {
                    if (finishListener != null) {
                        playing = false;
                        finishListener.finish(messageId);
                    }
                }
            }
        }).start();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (decoder != null) {
            // Only pauses the decoder; playing is not reset and the listener is not called here.
            decoder.paused();
        }
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void setFinishListener(PlayFinishListener listener) {
        finishListener = listener;
    }

    public interface PlayFinishListener {
        void finish(int messageId);
    }


}
