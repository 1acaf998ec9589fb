package com.m4399.framework.utils;

import android.support.v4.util.ArrayMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UrlUtilsTest {

    @Test
    public void parsesQueryOfUrlOrBareQuery() {
        ArrayMap<String, String> params = UrlUtils.parseParams("m4399://route?gameId=12&title=a%20b&flag#top");
        assertEquals("12", params.get("gameId"));
        assertEquals("a b", params.get("title"));
        assertEquals("", params.get("flag"));
        assertEquals(3, params.size());

        assertEquals("3", UrlUtils.parseParams("pos=3&from=list").get("pos"));
        assertTrue(UrlUtils.parseParams("http://host/path").isEmpty());
        assertTrue(UrlUtils.parseParams(null).isEmpty());
    }

    @Test
    public void httpUrlsOnly() {
        assertTrue(UrlUtils.isHttpUrl("HTTPS://host/a.png"));
        assertFalse(UrlUtils.isHttpUrl("/sdcard/a.png"));
    }
}
