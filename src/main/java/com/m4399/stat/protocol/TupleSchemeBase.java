package com.m4399.stat.protocol;

/**
 * Dense encoding: fields in a fixed order, optional ones announced by a bit set.
 */
public abstract class TupleSchemeBase<T> implements Scheme<T> {
}
