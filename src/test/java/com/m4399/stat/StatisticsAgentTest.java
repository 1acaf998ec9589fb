/*
 * Stands up a local HTTP server in place of the stats endpoint, records two events while it
 * answers 500, and checks the failed package lands in StatCache. It then answers 200, records a
 * third event, and checks that exactly one body carries all three events and that the cache is
 * emptied. The status must be set before events are recorded, and idle() drains the background
 * worker after each pause so the sends have happened before anything is asserted.
 */
package com.m4399.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.m4399.stat.codec.LogDeserializer;

import host.PluginHost;
import com.m4399.stat.model.Event2;
import com.m4399.stat.model.EventGroup;
import com.m4399.stat.model.LogPackage;
import com.m4399.stat.report.StatCache;
import com.m4399.statagency.StatAgencyEvents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticsAgentTest {

    /**
     * Started before and stopped after each test.
     */
    private HttpServer server;
    /**
     * Filled by the server's handler thread and read by the test thread, so all access is
     * synchronized on the list.
     */
    private final List<String> eventBodies = new ArrayList<>();
    /**
     * Written by the test thread and read by the handler thread when it replies.
     */
    private volatile int status;

    @Before
    public void startServer() throws IOException {
        // Set only when absent, so a host supplied from outside takes precedence over the free
        // local port.
        if (System.getProperty("gamecenter.stat.host") == null) {
            System.setProperty("gamecenter.stat.host", "http://127.0.0.1:" + freePort());
        }
        // Hosts reads the setting once, so listen where it points
        int port = URI.create(Hosts.traceHosts[0]).getPort();
        // Binds loopback on the port parsed from the first trace host; backlog 0 lets the system
        // pick its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Handles every path under /trace/; requests whose path contains ".config" are answered
        // but not recorded as event bodies.
        server.createContext("/trace/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                if (!exchange.getRequestURI().getPath().contains(".config")) {
                    synchronized (eventBodies) {
                        eventBodies.add(body);
                    }
                }
                byte[] reply = "ok".getBytes("UTF-8");
                // The reply code is whatever the test last chose, which decides whether the agent
                // treats the send as failed.
                exchange.sendResponseHeaders(status, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void recordedEventsGoOutAsOnePackageAndAFailedPackageIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PluginHost.sign(context);
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", "42");

        // A 500 makes the first send fail, so its package should be written to the cache.
        status = 500;
        // Recorded as the "download_click" event with the package name under "package", as checked
        // below.
        StatAgencyEvents.onDownloadEvent(context, "home", "", "com.example.game");
        StatisticsAgent.onEvent(context, "gift_open", params);
        StatisticsAgent.onPause(context);
        idle();

        // the failed send wrote its package to the cache
        LogPackage kept = new LogPackage();
        // Slot 0 of the cache holds the package the failed send kept.
        new LogDeserializer().deserialize(kept, StatCache.getInstance(context).loadCached(0));
        Map<String, Event2> keptEvents = new HashMap<>();
        // Flattens all groups into one map by event id; a repeated id would keep only the last
        // event.
        for (EventGroup group : kept.getEventGroups()) {
            for (Event2 event : group.events) {
                keptEvents.put(event.eventId, event);
            }
        }
        assertEquals("com.example.game", keptEvents.get("download_click").getParams().get("package"));
        assertEquals("42", keptEvents.get("gift_open").getParams().get("game_id"));

        // Now the server accepts, so the kept package should go out together with the new event.
        status = 200;
        StatisticsAgent.onEvent(context, "page_view", params);
        StatisticsAgent.onPause(context);
        idle();

        // the next send carries the kept events with the new one, in one body
        JSONObject sent = null;
        synchronized (eventBodies) {
            for (String body : eventBodies) {
                if (body.contains("page_view")) {
                    // Fails if a second body also contains page_view, proving the events went out
                    // in one body only.
                    assertNull(sent);
                    // "Msgs" maps each group to an object of event id to an array of events; only
                    // the first element of each array is used.
                    sent = new JSONObject(body).getJSONObject("Msgs");
                }
            }
        }
        assertNotNull(sent);
        Map<String, JSONObject> sentEvents = new HashMap<>();
        for (Iterator<String> groups = sent.keys(); groups.hasNext(); ) {
            JSONObject group = sent.getJSONObject(groups.next());
            for (Iterator<String> ids = group.keys(); ids.hasNext(); ) {
                String id = ids.next();
                sentEvents.put(id, group.getJSONArray(id).getJSONObject(0));
            }
        }
        assertEquals("com.example.game", sentEvents.get("download_click").getJSONObject("kv").getString("package"));
        assertEquals("42", sentEvents.get("gift_open").getJSONObject("kv").getString("game_id"));
        assertEquals("42", sentEvents.get("page_view").getJSONObject("kv").getString("game_id"));
        // The timestamp recorded before caching must survive unchanged into the sent "ts" field.
        assertEquals(keptEvents.get("gift_open").timestamp, sentEvents.get("gift_open").getLong("ts"));
        // After the successful send the cached package is gone.
        assertNull(StatCache.getInstance(context).loadCached(0));
    }

    /** Waits for the worker: the first round runs the pause, the second the send it posted. */
    private static void idle() throws Exception {
        // Each get blocks up to 60 seconds until a no-op runs; a second round is needed because
        // the pause task posts the send behind the first no-op.
        for (int i = 0; i < 2; i++) {
            BackgroundTasks.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(60, TimeUnit.SECONDS);
        }
    }

    private static int freePort() throws IOException {
        // Port 0 lets the operating system choose a free port, which is released so the server can
        // bind it.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
