/*
 * Drives NetworkDataProvider against a local HttpServer whose handler picks a reply by path and
 * query. A plain request gets a first page with startKey 2 and more set; a request sending
 * startKey=2 gets the last page; denied.html gets a code 799 body; broken.html, or any request
 * while mDown is set, gets HTTP 500. The "gamecenter.api.host" property and a host reset send the
 * provider's requests to this server. Each load idles the main looper until the listener adds one
 * more entry to mResult, so results can be read by index.
 */
package com.m4399.framework.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = BaseApplication.class)
public class NetworkDataProviderTest {
    private HttpServer mServer;
    /**
     * Path and query of each request in arrival order; index 1 is the second page request.
     */
    private final List<String> mQueries = new ArrayList<>();
    private final List<String> mResult = new ArrayList<>();
    /**
     * Volatile because the server thread reads it after the test thread sets it.
     */
    private volatile boolean mDown;

    @Before
    public void setUp() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                mQueries.add(exchange.getRequestURI().getPath() + "?" + query);
                String body;
                int status = 200;
                if (mDown || exchange.getRequestURI().getPath().endsWith("broken.html")) {
                    status = 500;
                    body = "down";
                } else if (exchange.getRequestURI().getPath().endsWith("denied.html")) {
                    body = "{\"code\":799,\"message\":\"verify first\",\"result\":{}}";
                } else if (query.contains("startKey=2")) {
                    body = "{\"code\":100,\"message\":\"\",\"result\":{\"startKey\":\"3\",\"more\":0,\"list\":[\"c\"]}}";
                } else {
                    body = "{\"code\":100,\"message\":\"\",\"result\":{\"startKey\":\"2\",\"more\":1,\"list\":[\"a\",\"b\"]}}";
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        mServer.start();
        System.setProperty("gamecenter.api.host", "http://127.0.0.1:" + mServer.getAddress().getPort());
        BaseApplication.getApplication().getServerHostManager().resetApiServerHost();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty("gamecenter.api.host");
    }

    @Test
    public void pagesFollowStartKeyUntilNoMore() {
        ListProvider provider = new ListProvider("game/list.html");
        load(provider);
        assertEquals("success", mResult.get(0));
        // After the first page, the provider holds startKey "2" from the reply and reports that
        // more pages exist.
        assertEquals("2", provider.getStartKey());
        assertTrue(provider.haveMore());

        load(provider);
        // The second load appends to the same list, so items become a, b, c.
        assertEquals("[a, b, c]", provider.items.toString());
        assertTrue(mQueries.get(1).contains("startKey=2"));
        assertFalse(provider.haveMore());

        // reloadData is expected to start again from the first page with items emptied, leaving
        // only a and b; waitForAnswer(3) counts this third callback.
        provider.reloadData(listener());
        waitForAnswer(3);
        assertEquals("[a, b]", provider.items.toString());
    }

    @Test
    public void serverFailureCodeReachesListener() {
        load(new ListProvider("user/denied.html"));
        // onFailure got no throwable, the server code 799 with its message, and failure type 1.
        assertEquals("failure null 799 verify first 1", mResult.get(0));
    }

    @Test
    public void failedFirstPageFallsBackOnCache() {
        ListProvider provider = new ListProvider("game/list.html");
        load(provider);

        ListProvider offline = new ListProvider("game/list.html");
        // With the server down, the new provider's first page fails over HTTP. The test expects
        // success from the cache left by the earlier load, with isCache set.
        mDown = true;
        load(offline);
        assertEquals("success", mResult.get(1));
        assertTrue(offline.isCache());
        assertEquals("[a, b]", offline.items.toString());
    }

    @Test
    public void httpErrorReportsStatusAndThrowable() {
        load(new ListProvider("broken.html"));
        assertTrue(mResult.get(0).startsWith("failure "));
        // HTTP 500 reaches onFailure with the status, the body "down" as the message and failure
        // type 1; whether a throwable is passed is left unchecked.
        assertTrue(mResult.get(0).contains(" 500 down 1"));
    }

    /**
     * Starts one load and waits for exactly one new listener result.
     */
    private void load(ListProvider provider) {
        int before = mResult.size();
        provider.loadData(listener());
        waitForAnswer(before + 1);
    }

    /**
     * Idles the main looper every 10 ms for up to 10 s until count results exist. It then asserts
     * the exact count, which also catches extra callbacks.
     */
    private void waitForAnswer(int count) {
        long end = System.currentTimeMillis() + 10000;
        while (mResult.size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(count, mResult.size());
    }

    /**
     * Fresh listener that turns each outcome into a string in mResult; failures record whether a
     * throwable came, the code, the message and the failure type.
     */
    private ILoadPageEventListener listener() {
        return new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                mResult.add("success");
            }

            @Override
            public void onFailure(Throwable error, int code, String message, int failureType, JSONObject response) {
                mResult.add("failure " + (error == null ? "null" : "error") + " " + code + " " + message + " " + failureType);
            }
        };
    }

    /**
     * Minimal list provider: it requests a fixed path, sends its current startKey as a parameter
     * and appends each string of the reply's list array to items.
     */
    private static class ListProvider extends NetworkDataProvider {
        private final String mPath;
        final List<String> items = new ArrayList<>();

        ListProvider(String path) {
            mPath = path;
        }

        @Override
        protected int getApiType() {
            return 4;
        }

        @Override
        protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
            // Sends the provider's current startKey, which is how the second request asks for the
            // page after "2".
            params.put("startKey", getStartKey());
        }

        @Override
        protected void parseResponseData(JSONObject result) {
            JSONArray list = result.optJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                items.add(list.optString(i));
            }
        }

        @Override
        public void loadData(ILoadPageEventListener listener) {
            loadData(mPath, 1, listener);
        }

        @Override
        public boolean isEmpty() {
            return items.isEmpty();
        }

        /**
         * Empties items; the reload test expects this to happen before the first page is parsed
         * again.
         */
        @Override
        protected void clearAllData() {
            items.clear();
        }
    }
}
