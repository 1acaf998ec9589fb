package com.m4399.stat.protocol;

import com.m4399.stat.model.ThriftException;

/**
 * Reads and writes one struct type in one encoding.
 */
public interface Scheme<T> {
    void readStruct(Protocol iprot, T struct) throws ThriftException;

    void writeStruct(Protocol oprot, T struct) throws ThriftException;
}
