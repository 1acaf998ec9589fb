/*
 * Encodes one second of a synthetic 440 Hz tone with OpusEncoder into a cache file, decodes it
 * with OpusDecoder, and checks the played samples by counting sign changes. A Robolectric shadow
 * of AudioTrack captures every 16-bit write into a static array, so the test can inspect what
 * playback produced. The native library is loaded in a static block before any codec call.
 */
package com.m4399.opus.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OpusCodecTest.PcmAudioTrack.class)
public class OpusCodecTest {

    static {
        System.loadLibrary("m4399opus");
    }

    /** Robolectric's AudioTrack drops 16-bit writes; this one keeps the samples. */
    @Implements(AudioTrack.class)
    public static class PcmAudioTrack extends ShadowAudioTrack {
        /**
         * Grows on every write and is not reset here, so it holds everything played since the
         * class was loaded.
         */
        static short[] played = new short[0];

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Appends data[offset, offset + size) to the end of the collected samples.
            short[] all = Arrays.copyOf(played, played.length + size);
            System.arraycopy(data, offset, all, played.length, size);
            played = all;
            // Reports all samples as accepted.
            return size;
        }
    }

    @Test
    public void recordedFramesPlayBack() throws Exception {
        // One second of a 440 Hz tone in the 320-sample frames OpusRecorder feeds.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.opus");
        OpusEncoder encoder = new OpusEncoder(file.getPath());
        short[] frame = new short[320];
        // 25 frames of 320 samples make 8000 samples, one second at the 8000 Hz rate used as the
        // divisor below.
        for (int n = 0; n < 25; n++) {
            for (int i = 0; i < frame.length; i++) {
                // The phase uses the absolute sample index n * 320 + i, so the tone runs on
                // unbroken across frame edges; amplitude 8000 stays well inside the short range.
                frame[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (n * 320 + i) / 8000));
            }
            encoder.write(frame);
        }
        encoder.close();

        // A one-element array lets the anonymous listener set a flag the test can read afterwards.
        final boolean[] finished = new boolean[1];
        OpusDecoder decoder = new OpusDecoder(file);
        decoder.setPlayCallBack(new OpusDecoder.OnFinishListener() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // The assertions that follow expect decode to have played everything and called onFinish
        // by the time it returns.
        decoder.decode();

        assertTrue(finished[0]);
        short[] pcm = PcmAudioTrack.played;
        assertTrue(pcm.length >= 8000);
        int crossings = 0;
        // Two sign changes per cycle give 2 * 440 = 880 over the first 8000 samples; the tolerance
        // of 40 absorbs codec delay and distortion.
        for (int i = 1; i < 8000; i++) {
            if ((pcm[i - 1] < 0) != (pcm[i] < 0)) {
                crossings++;
            }
        }
        // 440 Hz crosses zero 880 times a second.
        assertEquals(880, crossings, 40);
    }
}
