package com.m4399.stat.report;

/**
 * The isset bits of a struct, kept in one byte.
 */
public class BitFlags {

    public static byte setBit(byte flags, int position, boolean value) {
        return (byte) (value ? flags | (1 << position) : flags & ~(1 << position));
    }

    public static boolean isBitSet(byte flags, int position) {
        return (flags & (1 << position)) != 0;
    }
}
