/*
 * Stand-in for the Xiaomi ad SDK's logger (the ad SDK is not served here).
 */
package com.xiaomi.ad.common.util;

import android.util.Log;

public class MLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
