package com.m4399.stat.model;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An error log entry holding a stack trace text.
 */
public class ExceptionFormatter extends LogEvent {

    /** The full stack trace, causes included as "Caused by:" lines. */
    public static String format(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        printer.close();
        return writer.toString();
    }

    public void appendTo(LogPackage msg, String sessionId) {
        msg.getEventGroup(sessionId).logEvents.add(this);
    }
}
