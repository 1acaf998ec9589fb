package com.m4399.framework.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JSONUtilsTest {

    @Test
    public void missingKeysAndNullInputGiveEmptyValues() throws Exception {
        JSONObject json = new JSONObject("{\"name\":null,\"n\":\"12\",\"on\":1,\"off\":\"0\"}");
        assertEquals("", JSONUtils.getString("name", json));
        assertEquals("", JSONUtils.getString("missing", null));
        assertEquals(12, JSONUtils.getInt("n", json));
        assertEquals(7, JSONUtils.getInt("missing", json, 7));
        assertEquals(0L, JSONUtils.getLong("missing", null));
        assertTrue(JSONUtils.getBoolean("on", json));
        assertFalse(JSONUtils.getBoolean("off", json));
        assertEquals(0, JSONUtils.getJSONArray("missing", json).length());
        assertEquals(0, JSONUtils.getJSONObject("n", json).length());
        assertEquals(0, JSONUtils.getJSONObject(3, new JSONArray()).length());
        assertEquals(0, JSONUtils.parseJSONObjectFromString("not json").length());
        assertEquals(0, JSONUtils.parseJSONArrayFromString(null).length());
    }

    @Test
    public void uploadListReadsBackByKey() {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add("/a.jpg");
        paths.add("/b.png");
        JSONArray array = JSONUtils.parseJSONArrayFromString(JSONUtils.toJsonString(paths, "fileName"));
        assertEquals("/b.png", JSONUtils.getString("fileName", JSONUtils.getJSONObject(1, array)));
        assertEquals("", JSONUtils.toJsonString("", "fileName"));

        JSONObject json = new JSONObject();
        java.util.List<JSONObject> tags = new java.util.ArrayList<>();
        tags.add(new JSONObject());
        JSONUtils.putObject("tags", tags, json);
        assertEquals(1, JSONUtils.getJSONArray("tags", json).length());
    }
}
