/*
 * Groups one session's events and error-log entries for LogPackage and encodes them as a struct of
 * the id and two lists of structs. writeTo writes both lists, empty or not. readFrom appends what
 * it decodes to the current lists, building Event and ExceptionFormatter instances so the decoded
 * entries have appendTo and can be merged again.
 */
package com.m4399.stat.model;

import com.m4399.stat.protocol.FieldDescriptor;
import com.m4399.stat.protocol.Protocol;
import com.m4399.stat.protocol.ProtocolUtil;
import com.m4399.stat.protocol.StructDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The events and error logs of one session. id is the session id and key, the name the group
 * is sent under, is the same.
 */
public class EventGroup {
    private static final StructDescriptor STRUCT_DESC = new StructDescriptor("EventGroup");
    private static final FieldDescriptor ID_FIELD_DESC = new FieldDescriptor("id", (byte) 11, (short) 1);
    private static final FieldDescriptor EVENTS_FIELD_DESC = new FieldDescriptor("events", (byte) 15, (short) 2);
    private static final FieldDescriptor LOG_EVENTS_FIELD_DESC = new FieldDescriptor("log_events", (byte) 15, (short) 3);

    public String id;
    /**
     * Not written by writeTo; the constructor and readFrom keep it equal to id.
     */
    public String key;
    public List<Event2> events = new ArrayList<>();
    public List<LogEvent> logEvents = new ArrayList<>();

    /**
     * LogPackage.readFrom passes null here and relies on field 1 to set id and key.
     */
    public EventGroup(String id) {
        this.id = id;
        this.key = id;
    }

    public void writeTo(Protocol oprot) throws ThriftException {
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(ID_FIELD_DESC);
        oprot.writeString(id);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(EVENTS_FIELD_DESC);
        // The list header carries element type 12 and a count taken before the loop, and each
        // element's writeTo must produce exactly one struct.
        oprot.writeListBegin((byte) 12, events.size());
        for (Event2 event : events) {
            event.writeTo(oprot);
        }
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(LOG_EVENTS_FIELD_DESC);
        oprot.writeListBegin((byte) 12, logEvents.size());
        for (LogEvent logEvent : logEvents) {
            logEvent.writeTo(oprot);
        }
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Events are read back as Event and log entries as ExceptionFormatter, so a cached package
     * can be merged like a new one.
     */
    public void readFrom(Protocol iprot) throws ThriftException {
        iprot.readStructBegin();
        for (FieldDescriptor field = iprot.readFieldBegin(); field.type != 0; field = iprot.readFieldBegin()) {
            if (field.id == 1 && field.type == 11) {
                id = iprot.readString();
                // key is reset to the decoded id so that the two stay equal.
                key = id;
            } else if (field.id == 2 && field.type == 15) {
                // Entries are appended rather than replaced, so a group that already holds
                // entries, or a stream that repeats field 2, keeps both sets.
                for (int i = iprot.readListBegin(); i > 0; i--) {
                    Event event = new Event();
                    event.readFrom(iprot);
                    events.add(event);
                }
            } else if (field.id == 3 && field.type == 15) {
                for (int i = iprot.readListBegin(); i > 0; i--) {
                    ExceptionFormatter logEvent = new ExceptionFormatter();
                    logEvent.readFrom(iprot);
                    logEvents.add(logEvent);
                }
            } else {
                ProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
