/*
 * Thin static forwarders to android.util.Log that keep the caller's tag: log, d and debug write at
 * debug level, and i writes at info level.
 */
package me.velrenia.wankeyun.util;

import android.util.Log;

/**
 * 日志工具，输出到 android.util.Log
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
