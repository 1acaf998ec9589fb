/*
 * Names a struct for writeStructBegin, which writes nothing, so the name never reaches the wire.
 */
package com.m4399.stat.protocol;

public class StructDescriptor {
    public final String name;

    public StructDescriptor(String name) {
        this.name = name;
    }
}
