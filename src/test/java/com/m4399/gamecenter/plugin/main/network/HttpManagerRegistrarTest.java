/*
 * Checks that NetworkManager's HTTP client, asked for a byte[] body, returns a file served by the
 * test host byte for byte. The test writes the bytes under host.data/files and fetches them at
 * host.baseUrl() plus the same relative path.
 */
package com.m4399.gamecenter.plugin.main.network;

import static org.junit.Assert.assertArrayEquals;

import com.m4399.gamecenter.plugin.main.network.http.MultipartRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import host.PluginHost;

/**
 * NetworkManager's HttpManager, as the plug-in asks it for a body.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerRegistrarTest {
    private PluginHost host;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void getSyncAsBytesKeepsBinaryBody() throws Throwable {
        // The bytes are compared exactly as written, so any change made by treating the body as
        // text would fail the assertion.
        byte[] content = {(byte) 0xFF, (byte) 0xFE, 0x00, (byte) 0x80};
        File file = new File(host.data, "files/raw.bin");
        // Creates the files folder before writing into it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);

        byte[] body = NetworkManager.http().getSync(new MultipartRequestParams(host.baseUrl() + "files/raw.bin"), byte[].class);

        assertArrayEquals(content, body);
    }
}
