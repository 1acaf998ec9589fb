/*
 * Plays an Ogg Opus file through an AudioTrack by reading it page by page. Each page's 27-byte
 * header and segment table are read, and each segment is treated as one packet. The first packet
 * must be an OpusHead, which creates the track at its sample rate. The second packet is skipped as
 * comments, and later packets are decoded natively to 16-bit PCM and written to the track, while
 * each page's checksum is recomputed and compared. decode() blocks until end of file, a bad page,
 * an interrupt or paused() stops it; the track is then stopped and released and the listener, if
 * set, is told.
 */
package com.m4399.opus.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class OpusDecoder {

    private File oggFile;
    private AudioTrack audioTrack;
    /**
     * Set by paused() and by the finish paths, and checked before each page and each segment;
     * decode() never clears it, so once it is set a later decode() breaks out before reading
     * anything.
     */
    private boolean paused = false;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private OnFinishListener playCallback;
    /**
     * Running total of PCM samples the track accepted during the current decode(); reset when
     * decode() starts.
     */
    private int decodedSampleCount;

    @SuppressWarnings("unused")
    private native void nativeInitDecoder();

    @SuppressWarnings("unused")
    private native int nativeDecodeBytes(byte[] in, short[] out);

    /**
     * nativeInitDecoder runs here, so the native library must already be loaded before
     * construction.
     */
    public OpusDecoder(File file) throws Exception {
        this.oggFile = file;
        nativeInitDecoder();


    }

    /**
     * getMinBufferSize returns a negative error code for unsupported parameters, and doubling
     * keeps it negative, so the check still catches it. The result is a streaming mono 16-bit
     * track on the voice-call stream.
     */
    private void createAudioTrack(int sampleRate) throws Exception {
        int minSize = AudioTrack.getMinBufferSize(sampleRate, audioFormat,
                channelConfig) * 2;
        if (minSize < 0) {
            throw new Exception(
                    "Failed to get minimum buffer size: " + Integer.toString(minSize));
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate,
                audioFormat, channelConfig, minSize,
                AudioTrack.MODE_STREAM);

    }

    public void paused() {
        this.paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void decode() throws Exception {
        // header holds the 27 fixed page bytes plus at most 255 segment-table bytes; body holds
        // one packet, at most 254 bytes here because a 255 length ends playback.
        byte[] header = new byte[2048];
        byte[] body = new byte[65536];
        decodedSampleCount = 0;
        RandomAccessFile opus = new RandomAccessFile(oggFile, "r");
        try {
            int packetCount = 0;
            while (true) {
                if (paused) {
                    break;
                }
                // Thread.interrupted() clears the flag as it reads it. The file is closed and the
                // track released before returning, and the finally block still runs after this
                // return.
                if (Thread.interrupted()) {
                    opus.close();
                    synchronized (this) {
                        if (null != audioTrack && AudioTrack.STATE_INITIALIZED == audioTrack.getState()) {
                            audioTrack.stop();
                            audioTrack.release();
                            Log.d("OpusDecoder", "release AudioTrack!");
                        }
                    }
                    if (playCallback != null) {
                        paused = true;
                        playCallback.onFinish();
                    }
                    return;
                }
                // Fixed Ogg page header layout: capture pattern at 0, granule position at 6, CRC
                // at 22, segment count at 26.
                opus.readFully(header,0,27);
                int checkSum = readInt(header, 22);
                long granulePos = readLong(header, 6);
                // The stored CRC is zeroed before hashing because the Ogg checksum is defined over
                // the page with that field set to zero.
                header[22] = 0;
                header[23] = 0;
                header[24] = 0;
                header[25] = 0;
                int crc = Checksum.checksum(0, header, 0, 27);

                if (!"OggS".equals(new String(header, 0, 4))) {
                    System.err.println("missing ogg id!");
                    synchronized (this) {
                        if (null != audioTrack && AudioTrack.STATE_INITIALIZED == audioTrack.getState()) {
                            audioTrack.stop();
                            audioTrack.release();
                        }
                    }
                    if (playCallback != null) {
                        paused = true;
                        playCallback.onFinish();
                    }
                    return;
                }

                // The segment count is read unsigned (0..255), and that many length bytes follow
                // at offset 27; the CRC keeps accumulating over them and over each body.
                int segments = header[26] & (0xFF);
                System.out.println("segments" + segments);
                opus.readFully(header,27, segments);
                crc = Checksum.checksum(crc, header, 27, segments);
                for (int i = 0; i < segments; i++) {
                    if (Thread.interrupted()) {
                        opus.close();
                        synchronized (this) {
                            if (null != audioTrack && AudioTrack.STATE_INITIALIZED == audioTrack.getState()) {
                                audioTrack.stop();
                                audioTrack.release();
                            }
                        }
                        if (playCallback != null) {
                            paused = true;
                            playCallback.onFinish();
                        }
                        return;
                    }
                    // Pausing mid-page stops the track without releasing it and abandons the rest
                    // of the page. Either the checksum test below or the paused check at the top
                    // of the loop then ends decoding, and finally releases the track.
                    if (isPaused()) {
                        synchronized (this) {
                            if (null != audioTrack && AudioTrack.STATE_INITIALIZED == audioTrack.getState()) {
                                audioTrack.stop();
                            }
                        }
                        break;
                    }
                    // An Ogg lacing value of 255 means the packet continues into the next segment;
                    // this reader only handles packets that fit in one segment, so such a file
                    // ends playback.
                    int length = header[i + 27] & (0xFF);
                    if (length == 255) {
                        System.err.println("sorry, don't handle 255 sizes!");
                        opus.close();
                        synchronized (this) {
                            if (null != audioTrack && AudioTrack.STATE_INITIALIZED == audioTrack.getState()) {
                                audioTrack.stop();
                                audioTrack.release();
                            }
                        }
                        if (playCallback != null) {
                            paused = true;
                            playCallback.onFinish();
                        }
                        return;
                    }

                    opus.readFully(body,0, length);
                    crc = Checksum.checksum(crc, body, 0, length);
                    // While packetCount is 0, each packet is tried as OpusHead; a failure leaves
                    // it at 0, so no audio is decoded until a valid head has created the track.
                    if (packetCount == 0) {
                        // must be the head
                        if (parseOpusHead(body, 0, length, true)) {
                            packetCount++;
                        } else {
                            packetCount = 0;
                        }
                    } else if (packetCount == 1) {
                        // must be the comments
                        packetCount++;
                    } else {
                        // The native call gets a copy trimmed to the packet length, fills up to
                        // 320 samples, and returns the sample count; zero or negative results are
                        // skipped. Calling play() after each write keeps the track started.
                        short[] pcm = new short[320];
                        int numOfSamples = nativeDecodeBytes(Arrays.copyOf(body, length), pcm);
                        if (numOfSamples > 0) {
                            decodedSampleCount += audioTrack.write(pcm, 0, numOfSamples);
                            audioTrack.play();
                        }
                        packetCount++;
                    }

                }
                // A mismatch throws into the catch below, so a corrupt page ends playback the same
                // way the EOFException from readFully at end of file does.
                if (crc != checkSum) {
                    throw new IOException("Ogg CheckSums do not match");
                }

            }

        } catch (Exception e) {
            // end of file or bad data ends playback
        } finally {

            // Runs on every exit path; the state check skips a track that was never created or was
            // already released.
            synchronized (this) {
                if (null != audioTrack && AudioTrack.STATE_INITIALIZED == audioTrack.getState()) {
                    audioTrack.stop();
                    audioTrack.release();
                }
            }
            if (playCallback != null) {
                paused = true;
                playCallback.onFinish();
            }
        }
        opus.close();
    }

    /**
     * Accepts only a 19-byte packet starting with "OpusHead"; pre-skip and gain are read as
     * 16-bit values at offsets 10 and 16, and the rate as a 32-bit value at offset 12.
     */
    private boolean parseOpusHead(final byte[] buffer, int offset, int length, boolean b)
            throws Exception {
        if (length != 19) {
            System.out.println("Oooops");
            return false;
        }
        String id = new String(buffer, offset, 8);
        if (!"OpusHead".equals(id)) {
            return false;
        }
        // preSkip and the gain are only logged; the rate alone configures the track.
        int preSkip = readShort(buffer, offset + 10);
        int rate = readInt(buffer, offset + 12);
        int oputputGain = readShort(buffer, offset + 16);
        System.out.println("preSkip" + preSkip + "rate" + rate + "oputputGain" + oputputGain);
        createAudioTrack(rate);
        return true;
    }

    /**
     * Little-endian 32-bit read; e.g. bytes 40 1F 00 00 give 0x1F40 = 8000. The top byte is not
     * masked, but shifting it left by 24 discards its sign-extension bits.
     */
    protected static int readInt(byte[] buffer, int d) {
        return ((buffer[d] & 0xff)) | ((buffer[d + 1] & 0xff) << 8)
                | ((buffer[d + 2] & 0xff) << 16) | ((buffer[d + 3]) << 24);
    }

    /**
     * Little-endian 64-bit read used for the granule position; the highest byte's sign extension
     * is likewise shifted out.
     */
    protected static long readLong(byte[] buffer, int d) {
        return ((buffer[d] & 0xffL)) | ((buffer[d + 1] & 0xffL) << 8)
                | ((buffer[d + 2] & 0xffL) << 16) | ((buffer[d + 3] & 0xffL) << 24)
                | ((buffer[d + 4] & 0xffL) << 32)
                | ((buffer[d + 5] & 0xffL) << 40)
                | ((buffer[d + 6] & 0xffL) << 48) | (((long) buffer[d + 7]) << 56);
    }

    /**
     * Little-endian 16-bit read whose high byte keeps its sign, giving -32768..32767; e.g. 38 01
     * gives 312 and FF FF gives -1.
     */
    protected static int readShort(byte[] buffer, int d) {
        return ((buffer[d] & 0xff)) | ((buffer[d + 1]) << 8);
    }

    public void setPlayCallBack(OnFinishListener l) {
        this.playCallback = l;
    }

    /**
     * Called on the thread running decode(). It may fire more than once for one decode(), since
     * the early-return paths and the finally block each call it.
     */
    public interface OnFinishListener {
        public void onFinish();
    }

}
