/*
 * Static JSON readers that turn parse failures and missing or mistyped values into empty defaults.
 */
package com.garvalio.baseframe.tool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 工具，取不到的值返回 ""、0、空对象或空数组，不抛异常
 */
public class JSONTool {

    public static JSONObject parseFromJson(String json) {
        try {
            // Any failure, including null input, yields an empty object.
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String getJsonString(JSONObject obj, String key) {
        // isNull is true for a missing key or a JSON null; optString would return the latter as
        // the text "null".
        if (obj == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    public static int getJsonInt(JSONObject obj, String key) {
        if (obj == null) {
            return 0;
        }
        // optInt converts numeric strings, truncates doubles and gives 0 for missing or
        // non-numeric values.
        return obj.optInt(key, 0);
    }

    public static JSONObject getJsonObj(JSONObject obj, String key) {
        JSONObject result = obj == null ? null : obj.optJSONObject(key);
        // A missing key or a value of another type gives a new empty object, never null.
        return result == null ? new JSONObject() : result;
    }

    public static JSONArray getJsonArry(JSONObject obj, String key) {
        JSONArray result = obj == null ? null : obj.optJSONArray(key);
        return result == null ? new JSONArray() : result;
    }
}
