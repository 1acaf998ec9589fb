/*
 * Decodes bytes by having the given package read itself from a Protocol over them, so decoded
 * groups are added to any the package already holds.
 */
package com.m4399.stat.codec;

import com.m4399.stat.model.LogPackage;
import com.m4399.stat.model.ThriftException;
import com.m4399.stat.protocol.Protocol;

import java.io.ByteArrayInputStream;

/**
 * Reads bytes written by LogSerializer into a package.
 */
public class LogDeserializer {

    public void deserialize(LogPackage out, byte[] data) throws ThriftException {
        out.readFrom(new Protocol(new ByteArrayInputStream(data)));
    }
}
