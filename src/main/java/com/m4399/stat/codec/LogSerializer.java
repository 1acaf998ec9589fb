/*
 * Encodes a package into a fresh byte array by having it write itself through a Protocol over an
 * in-memory stream, which LogDeserializer reverses.
 */
package com.m4399.stat.codec;

import com.m4399.stat.model.LogPackage;
import com.m4399.stat.model.ThriftException;
import com.m4399.stat.protocol.Protocol;

import java.io.ByteArrayOutputStream;

/**
 * Turns a package into bytes with the field-tagged protocol.
 */
public class LogSerializer {

    public byte[] serialize(LogPackage log) throws ThriftException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        log.writeTo(new Protocol(out));
        return out.toByteArray();
    }
}
