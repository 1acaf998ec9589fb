/*
 * Exercises downloads end to end against local HTTP servers, in four cases. A finished file lands
 * on disk and an install intent starts; a paused transfer resumes with a Range request; a bad MD5
 * ends in an error and removes the file; an HTTP 404 ends in a network error after one request.
 * Each test starts a download through the helper, records status changes in a shared list, and
 * polls the main looper until the expected status arrives. It then checks the model, the stored
 * database row and the bytes on disk. Before each test, setUp fills the payload from a fixed seed
 * and reports an active Wi-Fi connection.
 */
package com.m4399.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.m4399.framework.BaseApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * 300 KiB payload served by every test server: 307,200 bytes, so half is 153,600.
     */
    private final byte[] apk = new byte[300 * 1024];
    /**
     * Synchronized list, so additions from the download listener and reads by the polling loop go
     * through one lock. Each entry is the change kind and current status joined by a space, which
     * waitForStatus matches.
     */
    private final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Count of Progess callbacks; the pause test only needs it above zero.
     */
    private int progressEvents;

    @Before
    public void setUp() {
        // The fixed seed 7 gives the same payload on every run, so byte-for-byte comparisons are
        // repeatable.
        new Random(7).nextBytes(apk);
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so the downloads in these tests start with a
        // connection present.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void fileFromServerEndsCompleteOnDiskAndGoesToInstaller() throws Exception {
        // Lays out data/files/game.apk so the ApiServer rooted at data can serve it under the path
        // /files/game.apk.
        File data = folder.newFolder("data");
        new File(data, "files").mkdirs();
        Files.write(new File(data, "files/game.apk").toPath(), apk);
        ApiServer server = new ApiServer(data, 0);
        server.start();
        try {
            DownloadModel model = download("com.example.game", "http://127.0.0.1:" + server.getPort() + "/files/game.apk", "");
            waitForStatus(model, DownloadStatus.Success);

            // The saved file must equal the served payload exactly, not just in length.
            assertArrayEquals(apk, Files.readAllBytes(new File(model.getFileName()).toPath()));
            // Checks the persisted record as well as the in-memory model; both must agree on
            // status and file name.
            DownloadModel row = loadRow(model.getPackageName());
            assertEquals(DownloadStatus.Success, row.getStatus());
            assertEquals(model.getFileName(), row.getFileName());

            Intent install = null;
            // Polls up to 100 rounds, about 2 s, for the install activity start that should follow
            // a successful download.
            for (int i = 0; i < 100 && install == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(BaseApplication.getApplication()).getNextStartedActivity();
                Thread.sleep(20);
            }
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The install intent is ACTION_VIEW with a data URI whose path is the downloaded file.
            assertEquals(model.getFileName(), install.getData().getPath());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pausedDownloadResumesWithRange() throws Exception {
        // Half is 153,600 of 307,200 bytes: the point where the first response stalls until
        // release is counted down.
        final int half = apk.length / 2;
        final CountDownLatch release = new CountDownLatch(1);
        // Range headers in the order requests arrive; null marks a request without one.
        final List<String> ranges = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                ranges.add(range);
                exchange.getResponseHeaders().set("ETag", "\"v1\"");
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                OutputStream out = exchange.getResponseBody();
                try {
                    // For a first request, the handler announces the full length, sends the first
                    // half and flushes so the client sees it. It then blocks for up to 10 s on
                    // release before sending the rest.
                    if (range == null) {
                        exchange.sendResponseHeaders(200, apk.length);
                        out.write(apk, 0, half);
                        out.flush();
                        release.await(10, TimeUnit.SECONDS);
                        out.write(apk, half, apk.length - half);
                    } else {
                        // Strips every non-digit from a header such as "bytes=153600-", leaving
                        // the start offset 153600.
                        int start = Integer.parseInt(range.replaceAll("\\D", ""));
                        exchange.getResponseHeaders().set("Content-Range",
                                "bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
                        // Replies 206 with a Content-Range covering the remaining bytes, as a
                        // resumed range request expects.
                        exchange.sendResponseHeaders(206, apk.length - start);
                        out.write(apk, start, apk.length - start);
                    }
                } catch (InterruptedException | IOException e) {
                    // the paused client has closed the connection
                } finally {
                    // Closing in finally ends each exchange even when a write to a closed
                    // connection fails.
                    exchange.close();
                }
            }
        });
        server.start();
        try {
            DownloadModel model = download("com.example.paused", "http://127.0.0.1:" + server.getAddress().getPort() + "/p.apk", "");
            // Up to 500 rounds of 10 ms, about 5 s, until half has arrived. The server is stalled
            // at that point, so the count should settle at exactly half.
            for (int i = 0; i < 500 && model.getCurrentBytes() < half; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(half, model.getCurrentBytes());
            assertTrue(progressEvents > 0);

            // Pauses while the first response is stalled at half. Release is counted down only
            // after Paused is reported, which lets the blocked handler finish.
            assertTrue(DownloadManager.getInstance().pauseDownload(model));
            waitForStatus(model, DownloadStatus.Paused);
            release.countDown();
            assertEquals(DownloadStatus.Paused, loadRow(model.getPackageName()).getStatus());

            assertTrue(DownloadManager.getInstance().resumeDownload(model));
            waitForStatus(model, DownloadStatus.Success);
            // Exactly two requests are expected: the first without Range, and the resume asking
            // for bytes from 153,600 onward.
            assertEquals(Arrays.asList(null, "bytes=" + half + "-"), ranges);
            assertArrayEquals(apk, Files.readAllBytes(new File(model.getFileName()).toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void corruptFileEndsInMd5ErrorAndIsDeleted() throws Exception {
        // Hex MD5 of the genuine payload, zero-padded to 32 digits by %032x because BigInteger
        // drops leading zeros.
        final String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Changes one byte at offset 100 in a copy, so the body keeps its length but no
                // longer matches the announced MD5.
                byte[] corrupt = apk.clone();
                corrupt[100]++;
                exchange.getResponseHeaders().set("Content-MD5", md5);
                exchange.sendResponseHeaders(200, corrupt.length);
                exchange.getResponseBody().write(corrupt);
                exchange.close();
            }
        });
        server.start();
        try {
            // The genuine MD5 is also passed as the expected hash of the download, so the corrupt
            // body must fail the check.
            DownloadModel model = download("com.example.corrupt", "http://127.0.0.1:" + server.getAddress().getPort() + "/c.apk", md5);
            waitForStatus(model, DownloadStatus.FileMd5Error);
            // The corrupt file is expected to be removed, not left on disk.
            assertFalse(new File(model.getFileName()).exists());
            assertEquals(DownloadStatus.FileMd5Error, loadRow(model.getPackageName()).getStatus());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void missingFileEndsInNetworkErrorWithoutAskingAgain() throws Exception {
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().getPath());
                // Status 404 with a length of -1, which in HttpServer means no response body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            DownloadModel model = download("com.example.missing", "http://127.0.0.1:" + server.getAddress().getPort() + "/m.apk", "");
            waitForStatus(model, DownloadStatus.NetworkError);
            // Another 30 rounds of looper idling after the error status, which gives any retry
            // time to appear in the request list.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Only one request for /m.apk is expected: the 404 must not lead to a second attempt.
            assertEquals(Collections.singletonList("/m.apk"), requests);
            assertEquals(DownloadStatus.NetworkError, loadRow(model.getPackageName()).getStatus());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Builds an IDownloadModel from the arguments, with the app name equal to the package name and
     * the size equal to the payload. It picks a storage type from DownloadHelper.checkStorage,
     * starts the download, and attaches a listener that counts Progess events and logs every other
     * change as "kind status".
     */
    private DownloadModel download(final String packageName, final String url, final String md5) {
        OnPrepareListener<IDownloadModel> listener = new OnPrepareListener<IDownloadModel>(new IDownloadModel() {
            @Override
            public String getIconUrl() {
                return "";
            }

            @Override
            public String getAppName() {
                return packageName;
            }

            @Override
            public String getPackageName() {
                return packageName;
            }

            @Override
            public String getDownloadUrl() {
                return url;
            }

            @Override
            public String getDownloadMd5() {
                return md5;
            }

            @Override
            public long getDownloadSize() {
                return apk.length;
            }
        });
        listener.setStorageType(DownloadHelper.checkStorage(listener).getStorageType());
        DownloadModel model = DownloadHelper.doDownload(BaseApplication.getApplication(), listener);
        model.addDownloadChangedListener(new DownloadChangedListener() {
            @Override
            public void onDownloadChanged(DownloadChangedKind kind, DownloadModel model) {
                if (kind == DownloadChangedKind.Progess) {
                    progressEvents++;
                } else {
                    statuses.add(kind + " " + model.getStatus());
                }
            }
        });
        return model;
    }

    /**
     * Polls up to 1500 rounds of 10 ms, about 15 s, for a "Status <status>" entry, then asserts
     * that the model holds that status. On timeout the assert reports the actual status.
     */
    private void waitForStatus(DownloadModel model, int status) throws InterruptedException {
        for (int i = 0; i < 1500 && !statuses.contains("Status " + status); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(status, model.getStatus());
    }

    /**
     * Sleeps 200 ms first, giving the stored row time to be written, then scans stored downloads
     * for the package; returns null if none matches.
     */
    private static DownloadModel loadRow(String packageName) throws InterruptedException {
        Thread.sleep(200);
        for (DownloadModel row : DownloadInfoHelper.loadDatabaseDownloads()) {
            if (packageName.equals(row.getPackageName())) {
                return row;
            }
        }
        return null;
    }
}
