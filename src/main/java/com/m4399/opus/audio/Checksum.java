package com.m4399.opus.audio;

/**
 * The CRC-32 of Ogg pages: polynomial 0x04c11db7, no reflection, initial value 0. A page's CRC is
 * taken over its header (with the CRC field zeroed), its segment table and its body, in turn.
 */
class Checksum {
    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int r = i << 24;
            for (int j = 0; j < 8; j++) {
                r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04c11db7 : r << 1;
            }
            TABLE[i] = r;
        }
    }

    /**
     * Continues crc over length bytes of data from offset.
     */
    static int checksum(int crc, byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            crc = (crc << 8) ^ TABLE[((crc >>> 24) & 0xff) ^ (data[i] & 0xff)];
        }
        return crc;
    }
}
