/*
 * Emptiness checks for strings and for org.json objects and arrays.
 */
package com.torvelio.zbmang.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtil {

    /**
     * null、"" 以及 optString 把 JSON null 转成的 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        // Only the exact lowercase "null" counts; " " and "NULL" are not empty.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isJSONObjectNotEmpty(JSONObject object) {
        // Both null and {} count as empty.
        return object != null && object.length() > 0;
    }

    public static boolean isJSONArrayNotEmpty(JSONArray array) {
        return array != null && array.length() > 0;
    }
}
