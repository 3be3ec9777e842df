/*
 * Turns each connectivity broadcast into two flags, connected and Wi-Fi, and passes them to the
 * one ProgressCallback set beforehand. Apart from that listener, the receiver keeps no state.
 */
package com.common.appupdate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.common.utils.LogUtils;

import app.update.callback.ProgressCallback;

/**
 * Tells the download whether the network is connected and whether it is Wi-Fi, on every
 * connectivity change. Registered at run time by the download step.
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "Update-NetWorkChangeReceiver";

    private ProgressCallback listener;

    public void setNetworkChangeListener(ProgressCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // Wi-Fi is reported only for a connected network, so a disconnected Wi-Fi gives false,
        // false.
        boolean wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        LogUtils.log(TAG, "onReceive connected=" + connected + ", wifi=" + wifi);
        // With no listener set, a change is only logged.
        if (listener != null) {
            listener.onStateChanged(connected, wifi);
        }
    }
}
