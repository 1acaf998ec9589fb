/*
 * Round-trips ClientStats through both the Protocol and TupleProtocol encodings, and checks that
 * input lacking a required field raises UnknownFieldException naming that field while the fields
 * already read stay on the object.
 */
package com.m4399.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.m4399.stat.model.ClientStats;
import com.m4399.stat.protocol.Protocol;
import com.m4399.stat.protocol.TupleProtocol;
import com.m4399.stat.protocol.UnknownFieldException;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ProtocolTest {

    @Test
    public void structRoundTripsInBothSchemes() throws Exception {
        ClientStats stats = new ClientStats().setSuccessfulRequestsCount(3).setFailedRequestsCount(1);
        stats.setLastRequestDurationMs(250);

        ByteArrayOutputStream standard = new ByteArrayOutputStream();
        // In the standard scheme the comparison is by toString, so every field, including the set
        // duration, must survive.
        stats.writeTo(new Protocol(standard));
        ClientStats read = new ClientStats();
        read.readFrom(new Protocol(new ByteArrayInputStream(standard.toByteArray())));
        assertEquals(stats.toString(), read.toString());

        // Marking the optional duration unset means the tuple encoding carries it as absent, which
        // the read side must report.
        stats.setLastRequestDurationMsIsSet(false);
        ByteArrayOutputStream tuple = new ByteArrayOutputStream();
        stats.writeTo(new TupleProtocol(tuple));
        read = new ClientStats();
        read.readFrom(new TupleProtocol(new ByteArrayInputStream(tuple.toByteArray())));
        assertEquals(3, read.successfulRequestsCount);
        assertFalse(read.isSetLastRequestDurationMs());
    }

    @Test
    public void missingRequiredFieldIsRejected() throws Exception {
        // a struct holding only field 1 (i32): type 8, id 1, value, then the stop byte
        byte[] data = {8, 0, 1, 0, 0, 0, 7, 0};
        ClientStats read = new ClientStats();
        try {
            // The value bytes 0, 0, 0, 7 read big-endian give 7, which is checked below.
            read.readFrom(new Protocol(new ByteArrayInputStream(data)));
            // Reached only if readFrom returns without rejecting the struct.
            throw new AssertionError("read a struct without failed_requests_count");
        } catch (UnknownFieldException expected) {
            assertTrue(expected.getMessage().contains("failed_requests_count"));
        }
        // Fields parsed before the failure remain set on the target.
        assertEquals(7, read.successfulRequestsCount);
    }
}
