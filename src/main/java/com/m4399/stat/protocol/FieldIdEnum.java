package com.m4399.stat.protocol;

/**
 * Implemented by the field enums of the structs: each constant knows its field id.
 */
public interface FieldIdEnum {
    short getThriftFieldId();
}
