/*
 * Error logging that prints only while isLog is true; otherwise messages are dropped.
 */
package com.util.sp;

import android.util.Log;

public class MLog {
    /** Switched by SPUtil.init. */
    public static boolean isLog = false;

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, msg);
        }
    }
}
