package com.util.sp;

import android.content.Context;

public class SPUtil {
    private static Context context;

    /**
     * Switches MLog's logging and keeps the context.
     */
    public static void init(boolean isLog, Context context) {
        MLog.isLog = isLog;
        // Only the application context is kept, so no activity is held past its life.
        SPUtil.context = context.getApplicationContext();
    }
}
