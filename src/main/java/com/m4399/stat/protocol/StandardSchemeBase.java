package com.m4399.stat.protocol;

/**
 * Field-tagged encoding: every field carries its type and id, so unknown fields can be skipped.
 */
public abstract class StandardSchemeBase<T> implements Scheme<T> {
}
