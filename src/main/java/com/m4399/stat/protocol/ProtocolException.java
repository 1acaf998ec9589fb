/*
 * Checked error for encoding failures. It carries either a message or the stream exception that
 * caused it.
 */
package com.m4399.stat.protocol;

import com.m4399.stat.model.ThriftException;

public class ProtocolException extends ThriftException {
    public ProtocolException(String msg) {
        super(msg);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
    }
}
