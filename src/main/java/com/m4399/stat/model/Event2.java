/*
 * Encodes and decodes one event as a struct. writeTo emits all five fields, ids 1 to 5 in order,
 * followed by a stop marker. readFrom accepts the fields in any order and takes each one only when
 * both its id and its type code match. Parameters travel as a string-keyed map of PropertyValue
 * unions, so each value is narrowed to a long, a string or JSON text.
 */
package com.m4399.stat.model;

import com.m4399.stat.protocol.FieldDescriptor;
import com.m4399.stat.protocol.Protocol;
import com.m4399.stat.protocol.ProtocolUtil;
import com.m4399.stat.protocol.StructDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One event as it is stored and sent: id, time, parameters, value and category.
 */
public class Event2 {
    private static final StructDescriptor STRUCT_DESC = new StructDescriptor("Event");
    private static final FieldDescriptor EVENT_ID_FIELD_DESC = new FieldDescriptor("event_id", (byte) 11, (short) 1);
    private static final FieldDescriptor TIMESTAMP_FIELD_DESC = new FieldDescriptor("ts", (byte) 10, (short) 2);
    private static final FieldDescriptor PARAMS_FIELD_DESC = new FieldDescriptor("params", (byte) 13, (short) 3);
    private static final FieldDescriptor VALUE_FIELD_DESC = new FieldDescriptor("value", (byte) 10, (short) 4);
    private static final FieldDescriptor CATEGORY_FIELD_DESC = new FieldDescriptor("category", (byte) 8, (short) 5);

    public String eventId;
    public long timestamp;
    public long value;
    public int category;
    /**
     * Starts as an empty map, and subclasses may replace it. readFrom swaps in a fresh map when
     * field 3 is present; otherwise the current map is kept.
     */
    protected Map<String, Object> params = new HashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Parameters go out as a map of PropertyValue: Integer and Long as long_value, null and strings
     * as string_value (null as ""), anything else as its JSON text in json_value.
     */
    public void writeTo(Protocol oprot) throws ThriftException {
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(EVENT_ID_FIELD_DESC);
        oprot.writeString(eventId);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
        oprot.writeI64(timestamp);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(PARAMS_FIELD_DESC);
        // Keys use type 11, the code this class pairs with writeString, and values use type 12 for
        // the PropertyValue structs. The count is taken before the loop writes the entries.
        oprot.writeMapBegin((byte) 11, (byte) 12, params.size());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object v = entry.getValue();
            PropertyValue property = new PropertyValue();
            // Only Integer and Long go out as long_value. A Short, Double or Boolean falls to the
            // JSON branch, so a Double 1.5 is sent as the json_value text 1.5.
            if (v instanceof Integer || v instanceof Long) {
                property.setLongValue(((Number) v).longValue());
            } else if (v == null || v instanceof String) {
                property.setStringValue(v == null ? "" : (String) v);
            } else {
                property.setJsonValue(String.valueOf(JSONObject.wrap(v)));
            }
            oprot.writeString(entry.getKey());
            property.writeTo(oprot);
        }
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(VALUE_FIELD_DESC);
        oprot.writeI64(value);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(CATEGORY_FIELD_DESC);
        oprot.writeI32(category);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Fields of an unknown id or unexpected type are skipped.
     */
    public void readFrom(Protocol iprot) throws ThriftException {
        iprot.readStructBegin();
        // Loops until the type-0 stop marker that writeTo ends with, and every field, whether read
        // or skipped, is followed by readFieldEnd.
        for (FieldDescriptor field = iprot.readFieldBegin(); field.type != 0; field = iprot.readFieldBegin()) {
            if (field.id == 1 && field.type == 11) {
                eventId = iprot.readString();
            } else if (field.id == 2 && field.type == 10) {
                timestamp = iprot.readI64();
            } else if (field.id == 3 && field.type == 13) {
                // A fresh map is built each time, so a repeated field 3 keeps only its last map.
                // The values are what getFieldValue returns for newly decoded PropertyValue
                // objects, not the objects that were written.
                params = new HashMap<>();
                for (int i = iprot.readMapBegin(); i > 0; i--) {
                    String key = iprot.readString();
                    PropertyValue property = new PropertyValue();
                    property.readFrom(iprot);
                    params.put(key, property.getFieldValue());
                }
            } else if (field.id == 4 && field.type == 10) {
                value = iprot.readI64();
            } else if (field.id == 5 && field.type == 8) {
                category = iprot.readI32();
            } else {
                ProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
