/*
 * Encodes 16-bit PCM buffers with the native Opus encoder and writes each encoded packet to an Ogg
 * file through OggWriter. The constructor initialises the native encoder and starts the writer at
 * an 8000 Hz sample rate. write() is then called once per buffer, and close() releases the encoder
 * and stops the writer, so writes belong between the two.
 */
package com.m4399.opus.audio;

import android.util.Log;

import java.io.IOException;

public class OpusEncoder {
    private static String LOG_TAG = "OpusEncoder";
    private OggWriter tagWriter;

    public OpusEncoder(String outputFileName) {
        tagWriter = new OggWriter();

        nativeInitEncoder();

        tagWriter.setSampleRate(8000);
        tagWriter.start(outputFileName);
    }

    public void write(short[] buffer) throws IOException {
        // The output array has one byte per input sample, which bounds the encoded size; only the
        // first outSize bytes are written to the file.
        byte[] bufferEncoded = new byte[buffer.length];

        int outSize = nativeEncodeBytes(buffer, bufferEncoded);
        if (outSize <= 0) {
            Log.e(LOG_TAG, "Error during Encoding. Error Code: " + outSize);
            throw new IOException("Error during Encoding. Error Code: " + outSize);
        } else {
            tagWriter.writeTag(bufferEncoded, outSize);
        }

    }

    public void close() {
        nativeReleaseEncoder();
        tagWriter.stop();
        System.out.println("release....encoder");
    }

    private native void nativeInitEncoder();

    private native int nativeEncodeBytes(short[] in, byte[] out);

    private native void nativeReleaseEncoder();
}
