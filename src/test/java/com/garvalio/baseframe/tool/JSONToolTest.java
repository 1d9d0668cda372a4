/*
 * Checks that JSONTool lookups fall back to empty results instead of throwing, for null values,
 * absent keys and text that is not JSON.
 */
package com.garvalio.baseframe.tool;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class JSONToolTest {

    @Test
    public void missingKeysGiveEmptyValues() {
        JSONObject json = JSONTool.parseFromJson("{\"status\":1,\"info\":null}");
        assertEquals("", JSONTool.getJsonString(json, "info"));
        assertEquals("", JSONTool.getJsonString(json, "nickname"));
        assertEquals(0, JSONTool.getJsonInt(json, "noread"));
        assertEquals(0, JSONTool.getJsonArry(json, "data").length());
        // A missing nested object still supports lookups, which return an empty string.
        assertEquals("", JSONTool.getJsonString(JSONTool.getJsonObj(json, "data"), "user_id"));
    }

    @Test
    public void badJsonGivesEmptyObject() {
        // A non-JSON reply still parses to an object whose lookups give 0 and an empty string.
        JSONObject json = JSONTool.parseFromJson("<html>502 Bad Gateway</html>");
        assertEquals(0, JSONTool.getJsonInt(json, "status"));
        assertEquals("", JSONTool.getJsonString(json, "info"));
    }
}
