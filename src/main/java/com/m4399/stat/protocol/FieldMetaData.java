/*
 * Describes one struct field: its name, its requirement kind and its value type. It also keeps a
 * process-wide registry that maps each struct class to its field map.
 */
package com.m4399.stat.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes one field of a struct; requirementType 1 is required, 2 optional, 3 default.
 */
public class FieldMetaData {
    /**
     * Shared across threads. addStructMetaData is synchronized, and registering the same class
     * again replaces the earlier map.
     */
    private static final Map<Class<?>, Map<? extends FieldIdEnum, FieldMetaData>> structMap = new HashMap<>();

    public final String fieldName;
    public final byte requirementType;
    public final FieldValueMetaData valueMetaData;

    public FieldMetaData(String fieldName, byte requirementType, FieldValueMetaData valueMetaData) {
        this.fieldName = fieldName;
        this.requirementType = requirementType;
        this.valueMetaData = valueMetaData;
    }

    public static synchronized void addStructMetaData(Class<?> structClass, Map<? extends FieldIdEnum, FieldMetaData> map) {
        structMap.put(structClass, map);
    }
}
