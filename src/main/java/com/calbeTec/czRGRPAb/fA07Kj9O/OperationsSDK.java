/*
 * Fronts the operations server. SDKInit posts the keys, the package name and a flag to /sdk/init,
 * then keeps the returned config in a static field. It may also store a new server address, which
 * later requests pick up through DBHelper.getServerUrl. getConfig and its wrappers read that
 * config and return "" until an init succeeds. Every log method funnels into upLog, which posts to
 * /sdk/log on a new thread. The lifecycle hooks time the foreground session and register the
 * network receiver. InitSDKContext must come first, because DBHelper builds on CoreContext's
 * context.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.calbeTec.czRGRPAb.fA07Kj9O.helper.ConnectionHelper;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.Constant;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.DBHelper;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.LogHelper;
import com.calbeTec.czRGRPAb.fA07Kj9O.key.PriKey;
import com.calbeTec.czRGRPAb.fA07Kj9O.key.PubKey;
import com.calbeTec.czRGRPAb.fA07Kj9O.layout.InitCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The operations SDK's entry: init against the server, the config it answers, logs and lifecycle.
 */
public class OperationsSDK {

    /**
     * Sent as a string in the init request, so it must be set through isSFPBDX before SDKInit for
     * it to count.
     */
    private static boolean sfpbdx;
    /**
     * Volatile because SDKInit may write it on one thread while other threads read it; it stays
     * null until the first successful init.
     */
    private static volatile JSONObject config;
    /**
     * Zero until onStart runs; onStop measures from this value, so onStop without onStart reports
     * the time since the epoch.
     */
    private static long startTime;
    private static final NetChangeReceiver netReceiver = new NetChangeReceiver();

    public static void InitSDKContext(Context context) {
        CoreContext.getInstance().setContext(context.getApplicationContext());
    }

    public static void isDebug(boolean debug) {
        LogHelper.setDebug(debug);
    }

    public static void isSFPBDX(boolean isSFPBDX) {
        sfpbdx = isSFPBDX;
    }

    /**
     * Asks the server for this app's config and keeps it; runs on the calling thread. Any failure
     * (no answer, bad reply) ends in onFailed. With isUpLog an init log follows a success.
     */
    public static void SDKInit(Activity activity, boolean isUpLog, InitCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pubKey", PubKey.getInstance().get_key());
        params.put("priKey", PriKey.getInstance().get_key());
        params.put("package", activity.getPackageName());
        params.put("sfpbdx", String.valueOf(sfpbdx));
        // httpPost returns "" on any network failure or non-200 status, so those cases also land
        // in the JSONException branch below.
        String reply = ConnectionHelper.httpPost(DBHelper.getServerUrl() + "/sdk/init", params);
        try {
            JSONObject json = new JSONObject(reply);
            // getJSONObject throws when "config" is missing or is not an object, so such a reply
            // counts as a failure and any earlier config stays.
            config = json.getJSONObject("config");
            String server = json.optString("server");
            // A server address in the reply is stored, and from then on it replaces the default
            // for every URL built from getServerUrl, including the init log posted just below.
            if (!TextUtils.isEmpty(server))
                new DBHelper().setDeviceInfoValueToDB(Constant.DEVICEINFOKEY_SERVERIP, server);
        } catch (JSONException e) {
            LogHelper.printI("SDKInit failed: " + reply);
            callback.onFailed();
            return;
        }
        if (isUpLog)
            upLog("init");
        callback.onSuccess();
    }

    /**
     * The config value under section (an ad ID, or "paths") and name; "" when absent.
     */
    public static String getConfig(String section, String name) {
        // For example, config {"12":{"adSp":"1"}} gives getConfig("12","adSp") = "1", so
        // isAdSp("12") is true; any other section or name gives "".
        JSONObject values = config == null ? null : config.optJSONObject(section);
        return values == null ? "" : values.optString(name);
    }

    public static boolean isAdSp(String id) {
        return getConfig(id, "adSp").equals("1");
    }

    public static String getPathID(String nodeId) {
        return getConfig("paths", nodeId);
    }

    public static void upLogAD(String adPlat, String adId, String outAdId, String adStatus) {
        upLog("ad", "adPlat", adPlat, "adId", adId, "outAdId", outAdId, "adStatus", adStatus);
    }

    public static void uploadCustomizeLog(String key, String value) {
        upLog("customize", "key", key, "value", value);
    }

    public static void upLogAB(String nodeId, String type) {
        upLog("ab", "nodeId", nodeId, "type", type);
    }

    public static void upGetOnlineLog(String columnId, String value) {
        upLog("online", "columnId", columnId, "value", value);
    }

    public static void onStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Sends the seconds spent in the foreground since onStart.
     */
    public static void onStop() {
        // Whole seconds, truncated: 2999 ms since onStart gives 2.
        upLog("online", "time", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
    }

    public static void onResume(Context context) {
        // Pairs with onPause; while the receiver is registered, each connectivity change reaches
        // the NetEvent set through setNetEvent.
        context.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void onPause(Context context) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so onPause without an earlier onResume only logs.
        try {
            context.unregisterReceiver(netReceiver);
        } catch (IllegalArgumentException e) {
            LogHelper.printI("net receiver not registered");
        }
    }

    public static void SDKExit(Context context) {
        upLog("exit");
    }

    public static void setNetEvent(NetChangeReceiver.NetEvent netEvent) {
        NetChangeReceiver.netEvent = netEvent;
    }

    /**
     * Posts one log record of that type, with the session key and the name/value pairs, off the
     * calling thread.
     */
    private static void upLog(String type, String... namesAndValues) {
        final Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("session", PriKey.getInstance().get_key());
        // Pairs are read two at a time, and a trailing name without a value is dropped; for
        // example ("a","1","b") adds only a=1. Pairs are put after type and session, so a pair
        // using either of those names replaces it.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        // Each record gets a fresh thread, which keeps the SQLite read in getServerUrl and the
        // network I/O off the caller. The reply is ignored, so a failed post is lost.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectionHelper.httpPost(DBHelper.getServerUrl() + "/sdk/log", params);
            }
        }).start();
    }
}
