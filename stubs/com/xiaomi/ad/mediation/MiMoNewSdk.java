/*
 * Stand-in for the Xiaomi ad mediation SDK (the ad service is not rebuilt). Its loads answer on
 * the main thread, later, as the real SDK does: one ad each, or an error while a test has turned
 * fill off. Every ad is a placeholder, with one small image as its creative.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MiMoNewSdk {
    /** The app id the SDK was started with, null before init. */
    public static String appId;
    /** Whether loads give an ad; only tests turn it off, to get load errors. */
    public static boolean fill = true;

    public static void init(Context context, String appId, String appName) {
        MiMoNewSdk.appId = appId;
    }

    /** Runs the callback later on the main thread. */
    public static void post(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }

    /** The error a load of this tag gives, or null when it gives an ad. */
    public static MMAdError loadError(String tagId) {
        return fill ? null : new MMAdError(MMAdError.NO_FILL, "no ad for " + tagId);
    }
}
