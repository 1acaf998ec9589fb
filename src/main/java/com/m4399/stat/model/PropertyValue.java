/*
 * A union that holds exactly one of a string, a 64-bit long or a JSON string, chosen by
 * PropertyField. It plugs into AbstractUnion by supplying the struct descriptor, per-field
 * descriptors and read and write hooks for the single active value. The field ids 1 to 3 and the
 * wire type codes 11 for strings and 10 for longs must agree across the FieldDescriptors,
 * findByThriftId and the metadata map. A static initializer registers that metadata with
 * FieldMetaData when the class loads.
 */
package com.m4399.stat.model;

import com.m4399.stat.protocol.FieldDescriptor;
import com.m4399.stat.protocol.FieldIdEnum;
import com.m4399.stat.protocol.FieldMetaData;
import com.m4399.stat.protocol.FieldValueMetaData;
import com.m4399.stat.protocol.Protocol;
import com.m4399.stat.protocol.ProtocolUtil;
import com.m4399.stat.protocol.StructDescriptor;
import com.m4399.stat.protocol.UnknownFieldException;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PropertyValue extends AbstractUnion<PropertyValue, PropertyValue.PropertyField> {
    // Each descriptor holds field name, wire type code and field id.
    private static final StructDescriptor STRUCT_DESC = new StructDescriptor("PropertyValue");
    private static final FieldDescriptor STRING_VALUE_DESC = new FieldDescriptor("string_value", (byte) 11, (short) 1);
    private static final FieldDescriptor LONG_VALUE_DESC = new FieldDescriptor("long_value", (byte) 10, (short) 2);
    private static final FieldDescriptor JSON_VALUE_DESC = new FieldDescriptor("json_value", (byte) 11, (short) 3);
    // Wrapped unmodifiable in the static initializer at the end of the class.
    public static final Map<PropertyField, FieldMetaData> metaDataMap;

    @Override
    protected StructDescriptor getStructDesc() {
        return STRUCT_DESC;
    }

    @Override
    protected FieldIdEnum getFieldDescById(short id) {
        return findFieldById(id);
    }

    public PropertyValue() {
    }

    public PropertyValue(PropertyValue other) {
        super(other);
    }

    // Throws IllegalArgumentException for any id other than 1, 2 or 3.
    protected PropertyField findFieldById(short fieldId) {
        return PropertyField.findByIdOrThrow(fieldId);
    }

    public PropertyValue copy() {
        return new PropertyValue(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PropertyValue && isEqualTo((PropertyValue) other);
    }

    // Equal only when the same field is active and the values are equal; a string_value and a
    // json_value with the same text differ.
    public boolean isEqualTo(PropertyValue other) {
        return other != null && getSetField() == other.getSetField() && getFieldValue().equals(other.getFieldValue());
    }

    // Null strings are rejected up front. setLongValue autoboxes to Long, and writeValue casts it
    // back.
    public void setStringValue(String value) {
        if (value == null) throw new NullPointerException();
        setField = PropertyField.string_value;
        this.value = value;
    }

    public void setLongValue(long value) {
        setField = PropertyField.long_value;
        this.value = value;
    }

    public void setJsonValue(String value) {
        if (value == null) throw new NullPointerException();
        setField = PropertyField.json_value;
        this.value = value;
    }


    // Unknown ids are skipped and yield null. A known id with the wrong wire type is skipped too;
    // for example, field 2 arriving with type 11 is not read as a long.
    @Override
    protected Object readValue(final Protocol iprot, FieldDescriptor fieldDescriptor) throws ThriftException {
        PropertyField setField = PropertyField.findByThriftId(fieldDescriptor.id);
        Object o = null;
        if(setField != null) {
            switch (setField) {
                case string_value:
                    if(fieldDescriptor.type == STRING_VALUE_DESC.type) {
                        o = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, fieldDescriptor.type);
                    }
                    break;
                case long_value:
                    if(fieldDescriptor.type == LONG_VALUE_DESC.type) {
                        o = iprot.readI64();
                    } else {
                        ProtocolUtil.skip(iprot, fieldDescriptor.type);
                    }
                    break;
                case json_value:
                    if(fieldDescriptor.type == JSON_VALUE_DESC.type) {
                        o = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, fieldDescriptor.type);
                    }
                    break;
                default:
                    throw new IllegalStateException("setField wasn't null, but didn't match any of the case statements!");
            }
        } else {
            ProtocolUtil.skip(iprot, fieldDescriptor.type);
        }
        return o;
    }

    // Unlike readValue this does no wire type check, and an unknown id throws
    // UnknownFieldException instead of being skipped.
    @Override
    protected Object readValueById(Protocol iprot, short fieldId) throws ThriftException {
        PropertyField setField = PropertyField.findByThriftId(fieldId);
        Object o;
        if(setField != null) {
            switch (setField) {
                case string_value:
                    o = iprot.readString();
                    break;
                case long_value:
                    o = iprot.readI64();
                    break;
                case json_value:
                    o = iprot.readString();
                    break;
                default:
                    throw new IllegalStateException("setField wasn't null, but didn't match any of the case statements!");
            }
        } else {
            throw new UnknownFieldException("Couldn't find a field with field id " + fieldId);
        }
        return o;
    }

    // Writes only the payload; the casts depend on the setters having stored a value of the
    // matching type for setField.
    @Override
    protected void writeValue(Protocol oprot) throws ThriftException {
        switch (setField) {
            case string_value:
                oprot.writeString((String) value);
                return;
            case long_value:
                oprot.writeI64((Long) value);
                return;
            case json_value:
                oprot.writeString((String) value);
                return;
            default:
                throw new IllegalStateException("Cannot write union with unknown field " + setField);
        }
    }

    @Override
    protected FieldDescriptor getFieldDesc(PropertyField setField) {
        switch (setField) {
            case string_value:
                return STRING_VALUE_DESC;
            case long_value:
                return LONG_VALUE_DESC;
            case json_value:
                return JSON_VALUE_DESC;
            default:
                throw new IllegalArgumentException("Unknown field id " + setField);
        }
    }


    // A constant 0 keeps hashCode consistent with equals for any pair of instances.
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public ThriftStruct deepCopy() {
        return copy();
    }
    // Same payload encoding as writeValue.
    @Override
    protected void writeValueStandard(Protocol oprot) throws ThriftException {
        switch (setField) {
            case string_value:
                oprot.writeString((String) value);
                return;
            case long_value:
                oprot.writeI64((Long) value);
                return;
            case json_value:
                oprot.writeString((String) value);
                return;
            default:
                throw new IllegalStateException("Cannot write union with unknown field " + setField);
        }
    }

    // Each constant pairs a wire field id with the field name used in the descriptors and
    // metadata.
    public enum PropertyField implements FieldIdEnum {
        string_value((short) 1, "string_value"),
        long_value((short) 2, "long_value"),
        json_value((short) 3, "json_value"),
        ;

        private final short thriftId;
        private final String fieldName;

        PropertyField(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }


        /**
         * Name-to-constant lookup, filled once when the enum class initializes.
         */
        private static final Map<String, PropertyField> byName = new HashMap<>();
        static {
            for (PropertyField field : EnumSet.allOf(PropertyField.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Returns null for unknown ids; callers choose between skipping and throwing.
         */
        public static PropertyField findByThriftId(int fieldId) {
            PropertyField setField = null;
            switch (fieldId) {
                case 1:
                    setField = string_value;
                    break;
                case 2:
                    setField = long_value;
                    break;
                case 3:
                    setField = json_value;
                    break;
                default:
                    break;
            }
            return setField;
        }

        public static PropertyField findByIdOrThrow(int fieldId) {
            PropertyField field = findByThriftId(fieldId);
            if (field == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return field;
        }

        @Override
        public short getThriftFieldId() {
            return thriftId;
        }

        public String getFieldName() {
            return fieldName;
        }
    }



    static {
        // Each entry uses requirement code 3 and the same value type code as its FieldDescriptor.
        Map<PropertyField, FieldMetaData> tmpMap = new EnumMap<>(PropertyField.class);
        tmpMap.put(PropertyField.string_value, new FieldMetaData("string_value", (byte) 3,
                new FieldValueMetaData((byte) 11)));
        tmpMap.put(PropertyField.long_value, new FieldMetaData("long_value", (byte) 3,
                new FieldValueMetaData((byte) 10)));
        tmpMap.put(PropertyField.json_value, new FieldMetaData("json_value", (byte) 3,
                new FieldValueMetaData((byte) 11)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaData(PropertyValue.class, metaDataMap);
    }
}
