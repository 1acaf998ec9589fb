/*
 * Supplies a Scheme instance; the returned type is raw, so callers cast it unchecked.
 */
package com.m4399.stat.protocol;

public interface SchemeFactory {
    Scheme getScheme();
}
