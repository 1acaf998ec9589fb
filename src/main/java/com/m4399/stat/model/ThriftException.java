/*
 * Checked exception that the read and write hooks of struct serialization throw.
 */
package com.m4399.stat.model;

public class ThriftException extends Exception{
    public ThriftException() {
        super();
    }

    public ThriftException(String msg) {
        super(msg);
    }

    public ThriftException(Throwable cause) {
        super(cause);
    }
}
