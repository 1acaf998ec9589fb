/*
 * Events enter through getEventGroup, which finds or appends a session's group. LogSerializer and
 * LogDeserializer carry the package to and from bytes via writeTo and readFrom, which use field 1
 * for the EventGroup list and field 2, written only when set, for the ClientStats struct.
 */
package com.m4399.stat.model;

import com.m4399.stat.protocol.FieldDescriptor;
import com.m4399.stat.protocol.Protocol;
import com.m4399.stat.protocol.ProtocolUtil;
import com.m4399.stat.protocol.StructDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * What one report carries: the event groups by session, the request counters, and the session,
 * app, device and network info. Only the groups and the counters are serialized; ReportBuilder
 * sets the info again on every flush.
 */
public class LogPackage {
    private static final StructDescriptor STRUCT_DESC = new StructDescriptor("LogPackage");
    private static final FieldDescriptor EVENT_GROUPS_FIELD_DESC = new FieldDescriptor("event_groups", (byte) 15, (short) 1);
    private static final FieldDescriptor REQUEST_STATS_FIELD_DESC = new FieldDescriptor("request_stats", (byte) 12, (short) 2);

    /**
     * Kept in insertion order, which writeTo preserves. getEventGroup adds at most one group per
     * id, but readFrom appends decoded groups without merging those with the same id.
     */
    private List<EventGroup> eventGroups = new ArrayList<>();
    private ClientStats requestStats;
    private SessionInfo sessionInfo;
    private AppInfo appInfo;
    private DeviceDetails deviceInfo;
    private NetworkInfo networkInfo;

    public List<EventGroup> getEventGroups() {
        return eventGroups;
    }

    /** Events and error logs of all groups. */
    public int getEventCount() {
        // Counts entries, not groups: two groups with 3 events and 1 log entry each give 8.
        int count = 0;
        for (EventGroup group : eventGroups) {
            count += group.events.size() + group.logEvents.size();
        }
        return count;
    }

    /** The group of this session, added if the package has none yet. */
    EventGroup getEventGroup(String id) {
        // Searches linearly by id, and the first group whose id equals the argument wins. A miss
        // appends a new group at the end, so a later call with the same id finds it.
        for (EventGroup group : eventGroups) {
            if (group.id.equals(id)) {
                return group;
            }
        }
        EventGroup group = new EventGroup(id);
        eventGroups.add(group);
        return group;
    }

    public void setRequestStats(ClientStats requestStats) {
        this.requestStats = requestStats;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setDeviceInfo(DeviceDetails deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void writeTo(Protocol oprot) throws ThriftException {
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(EVENT_GROUPS_FIELD_DESC);
        // The list header's count is eventGroups.size(), taken up front, and every group is
        // written, empty ones included.
        oprot.writeListBegin((byte) 12, eventGroups.size());
        for (EventGroup group : eventGroups) {
            group.writeTo(oprot);
        }
        oprot.writeFieldEnd();
        // Field 2 is left out when no ClientStats is set, and readFrom then leaves requestStats as
        // it was.
        if (requestStats != null) {
            oprot.writeFieldBegin(REQUEST_STATS_FIELD_DESC);
            requestStats.writeTo(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void readFrom(Protocol iprot) throws ThriftException {
        iprot.readStructBegin();
        for (FieldDescriptor field = iprot.readFieldBegin(); field.type != 0; field = iprot.readFieldBegin()) {
            if (field.id == 1 && field.type == 15) {
                // Groups are appended to the current list without merging by id.
                for (int i = iprot.readListBegin(); i > 0; i--) {
                    EventGroup group = new EventGroup(null);
                    group.readFrom(iprot);
                    eventGroups.add(group);
                }
            } else if (field.id == 2 && field.type == 12) {
                // A new ClientStats replaces any earlier one when field 2 is present.
                requestStats = new ClientStats();
                requestStats.readFrom(iprot);
            } else {
                ProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
