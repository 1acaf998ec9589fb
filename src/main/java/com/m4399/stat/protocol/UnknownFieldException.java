package com.m4399.stat.protocol;

/**
 * Data lacks a required field or names a field the struct does not have.
 */
public class UnknownFieldException extends ProtocolException {
    public UnknownFieldException(String msg) {
        super(msg);
    }
}
