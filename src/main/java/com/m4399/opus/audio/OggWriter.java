/*
 * Builds an Ogg Opus file one page at a time: start opens the file and writes the OpusHead page,
 * flagged beginning-of-stream, and then the OpusTags page; writeTag writes each encoded packet as
 * its own page; stop appends an empty end-of-stream page and closes the file. Every page shares
 * the serial and a rising sequence number kept in fields, so start must come before the other
 * calls.
 */
package com.m4399.opus.audio;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes an Ogg Opus stream: an OpusHead page, an OpusTags page, then one page for each encoded
 * packet, as OpusDecoder reads them back.
 */
class OggWriter {
    private static final String LOG_TAG = "OggWriter";
    // OpusRecorder feeds 40 ms frames; the granule position counts samples at the stream's rate.
    private static final int FRAMES_PER_SECOND = 25;

    private FileOutputStream out;
    private int sampleRate = 48000;
    private int serial;
    private int pageSequence;
    private long granulePos;

    void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    void start(String fileName) {
        try {
            out = new FileOutputStream(fileName);
            serial = (int) System.currentTimeMillis();
            pageSequence = 0;
            granulePos = 0;
            // Bytes left at zero give a pre-skip of 0, an output gain of 0 and channel mapping
            // family 0.
            byte[] head = new byte[19];
            System.arraycopy("OpusHead".getBytes(), 0, head, 0, 8);
            head[8] = 1; // version
            head[9] = 1; // channels
            writeLE(head, 12, sampleRate, 4);
            writePage(head, head.length, 0x02);
            byte[] vendor = "m4399".getBytes();
            byte[] tags = new byte[8 + 4 + vendor.length + 4];
            System.arraycopy("OpusTags".getBytes(), 0, tags, 0, 8);
            writeLE(tags, 8, vendor.length, 4);
            System.arraycopy(vendor, 0, tags, 12, vendor.length);
            writePage(tags, tags.length, 0);
        } catch (IOException e) {
            Log.e(LOG_TAG, "start", e);
        }
    }

    void writeTag(byte[] packet, int size) throws IOException {
        // The position is advanced before the page is written, so each page carries the sample
        // count at the end of its packet: at 48000 Hz each packet adds 1920, giving 1920, 3840 and
        // then 5760.
        granulePos += sampleRate / FRAMES_PER_SECOND;
        writePage(packet, size, 0);
    }

    void stop() {
        if (out == null) {
            return;
        }
        try {
            writePage(new byte[0], 0, 0x04);
            out.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "stop", e);
        }
        out = null;
    }

    private void writePage(byte[] packet, int size, int headerType) throws IOException {
        // A 300-byte packet gets lacing values 255 and 45. A 510-byte packet gets 255, 255 and 0,
        // where the final 0 marks the end of the packet.
        int segments = size / 255 + 1;
        byte[] header = new byte[27 + segments];
        System.arraycopy("OggS".getBytes(), 0, header, 0, 4);
        header[5] = (byte) headerType;
        writeLE(header, 6, granulePos, 8);
        writeLE(header, 14, serial, 4);
        writeLE(header, 18, pageSequence++, 4);
        header[26] = (byte) segments;
        for (int i = 0; i < segments; i++) {
            header[27 + i] = (byte) (i < segments - 1 ? 255 : size % 255);
        }
        // The checksum is computed while the CRC field at offset 22 is still zero, and that field
        // is filled in only afterwards.
        int crc = Checksum.checksum(0, header, 0, header.length);
        crc = Checksum.checksum(crc, packet, 0, size);
        writeLE(header, 22, crc, 4);
        out.write(header);
        out.write(packet, 0, size);
    }

    /**
     * Little-endian: 48000 written in 4 bytes is 0x80, 0xBB, 0x00, 0x00.
     */
    private static void writeLE(byte[] buffer, int offset, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            buffer[offset + i] = (byte) (value >>> (8 * i));
        }
    }
}
