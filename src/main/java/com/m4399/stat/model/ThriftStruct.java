/*
 * Contract for Serializable structs that copy themselves deeply and read or write their fields
 * through a Protocol, raising ThriftException on failure.
 */
package com.m4399.stat.model;

import com.m4399.stat.protocol.FieldIdEnum;
import com.m4399.stat.protocol.Protocol;

import java.io.Serializable;

@SuppressWarnings("unused")
public interface ThriftStruct<T extends ThriftStruct<?, ?>, F extends FieldIdEnum> extends Serializable {
    ThriftStruct<T, F> deepCopy();
    void writeTo(Protocol protocol) throws ThriftException;
    void readFrom(Protocol protocol) throws ThriftException;
}
