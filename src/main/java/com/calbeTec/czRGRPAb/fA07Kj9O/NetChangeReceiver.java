/*
 * Turns each connectivity broadcast into one of three states and hands it to the single listener
 * held in a static field. OperationsSDK registers the receiver in onResume, unregisters it in
 * onPause and sets the listener.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the NetEvent set through OperationsSDK.setNetEvent of each connectivity change.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    static NetEvent netEvent;

    public interface NetEvent {
        void onNetChange(int netWorkState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The state starts as NETWORK_NONE, so no active network, or one that is not yet
        // connected, reports -1. Any connected type other than Wi-Fi counts as mobile.
        int state = NETWORK_NONE;
        if (info != null && info.isConnected())
            state = info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
        if (netEvent != null)
            netEvent.onNetChange(state);
    }
}
