/*
 * Holds the wire type byte of a field's value, in the same numbering that ProtocolUtil.skip uses.
 */
package com.m4399.stat.protocol;

public class FieldValueMetaData {
    public final byte type;

    public FieldValueMetaData(byte type) {
        this.type = type;
    }
}
