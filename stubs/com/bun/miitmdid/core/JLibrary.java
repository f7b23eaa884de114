/*
 * Stand-in for the MSA device identifier SDK's loader (com.bun.miitmdid, not served here): a plain
 * stand-in that only notes that the app started it.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;

    public static void InitEntry(Context context) {
        JLibrary.context = context;
    }
}
