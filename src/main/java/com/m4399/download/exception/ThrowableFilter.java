/*
 * Returns true for any IOException; KidnapException matches too, because it extends IOException.
 */
package com.m4399.download.exception;

import java.io.IOException;

public class ThrowableFilter {

    public static boolean filter(Throwable throwable) {
        return throwable instanceof KidnapException ||
                throwable instanceof IOException;
    }
}
