/*
 * Info logging under the tag SDK, gated by one static flag that stays off until setDebug(true).
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.helper;

import android.util.Log;

public class LogHelper {

    private static boolean debug;

    /**
     * Switched by OperationsSDK.isDebug; off, nothing is printed.
     */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void printI(String msg) {
        if (debug)
            Log.i("SDK", msg);
    }
}
