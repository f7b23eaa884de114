/*
 * Stand-in for Umeng's analytics agent (not served here): it records the page mode, and prints and
 * records each event, so runs and tests can see what the app reported.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static PageMode pageMode;
    /** "eventId:attributes" for each event, in order. */
    public static final List<String> events = new ArrayList<String>();

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        System.out.println("-> analytics " + eventId + ":" + map);
        events.add(eventId + ":" + map);
    }
}
