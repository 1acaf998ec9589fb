package com.m4399.stat.protocol;

/**
 * Header of one field: its name, wire type and id. Type 0 marks the end of a struct.
 */
public class FieldDescriptor {
    public final String name;
    public final byte type;
    public final short id;

    public FieldDescriptor(String name, byte type, short id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }
}
