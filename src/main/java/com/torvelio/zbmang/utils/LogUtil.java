/*
 * Thin wrappers over android.util.Log; log writes at info level and joins the method and message
 * with one space.
 */
package com.torvelio.zbmang.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String method, String msg) {
        Log.i(tag, method + " " + msg);
    }
}
