/*
 * Stand-in for Umeng's analytics configuration (com.umeng.umsdk:common, not served here): it only
 * records the calls, so runs and tests can see how the app set analytics up.
 */
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final List<String> calls = new ArrayList<String>();

    public static void preInit(Context context, String appKey, String channel) {
        calls.add("preInit:" + appKey + ":" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        calls.add("init:" + appKey + ":" + channel);
    }
}
