/*
 * Static wrappers that send the SDK's messages to Android's log under one fixed tag; the print
 * variants only forward to e and i.
 */
package com.zenvovel.asdk.core.log;

import android.util.Log;

/**
 * The SDK's log. A null message is logged as "null", because callers pass e.getMessage().
 */
public class LogUtils {

    private static final String TAG = "ASDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printE(String msg) {
        e(msg);
    }

    public static void printI(String msg) {
        i(msg);
    }
}
