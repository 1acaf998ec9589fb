/*
 * Encodes an error-log entry as a struct of the timestamp (field 1, i64) and the content (field 2,
 * string), followed by a stop marker. readFrom accepts the two fields in any order and skips
 * anything else by its type code. ExceptionFormatter subclasses it, and EventGroup decodes every
 * entry through that subclass.
 */
package com.m4399.stat.model;

import com.m4399.stat.protocol.FieldDescriptor;
import com.m4399.stat.protocol.Protocol;
import com.m4399.stat.protocol.ProtocolUtil;
import com.m4399.stat.protocol.StructDescriptor;

/**
 * An error log entry: when it happened and its text.
 */
public class LogEvent {
    private static final StructDescriptor STRUCT_DESC = new StructDescriptor("LogEvent");
    private static final FieldDescriptor TIMESTAMP_FIELD_DESC = new FieldDescriptor("ts", (byte) 10, (short) 1);
    private static final FieldDescriptor CONTENT_FIELD_DESC = new FieldDescriptor("content", (byte) 11, (short) 2);

    /**
     * timestamp stays 0 and content stays null when the decoded struct lacks that field, because
     * readFrom only overwrites what it finds.
     */
    public long timestamp;
    public String content;

    public void writeTo(Protocol oprot) throws ThriftException {
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
        oprot.writeI64(timestamp);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(content);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Each loop pass ends with readFieldEnd, matching the writeFieldEnd after every field in
     * writeTo.
     */
    public void readFrom(Protocol iprot) throws ThriftException {
        iprot.readStructBegin();
        for (FieldDescriptor field = iprot.readFieldBegin(); field.type != 0; field = iprot.readFieldBegin()) {
            if (field.id == 1 && field.type == 10) {
                timestamp = iprot.readI64();
            } else if (field.id == 2 && field.type == 11) {
                content = iprot.readString();
            } else {
                ProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
