// Stands in for the host's framework (com.m4399.framework.utils.ExceptionUtils).
package com.m4399.framework.utils;

public class ExceptionUtils {

    /**
     * Throws the given exception itself, checked or not, without wrapping it.
     */
    public static void throwActualException(Throwable throwable) {
        ExceptionUtils.<RuntimeException>throwAs(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwAs(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
