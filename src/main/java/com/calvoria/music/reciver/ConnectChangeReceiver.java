/*
 * Tracks the device's active network from connectivity broadcasts and keeps its type, type name
 * and extra info in static fields. After each broadcast it passes the new type to every registered
 * NetworkChangeListener. A listener added after a broadcast gets the current type right away.
 */
package com.calvoria.music.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;

public class ConnectChangeReceiver extends BroadcastReceiver {
    private static ArrayList listeners = new ArrayList();
    /**
     * Integer.MAX_VALUE means no broadcast has been seen yet; -1 means no available network.
     */
    private static volatile int networkType = Integer.MAX_VALUE;
    private static volatile String typeName;
    private static volatile String extraInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                networkType = networkInfo.getType();
                typeName = networkInfo.getTypeName();
                extraInfo = networkInfo.getExtraInfo();
                // Empty extra info, and any Wi-Fi network, fall back to the type name; for
                // example, typeName "WIFI" leaves extraInfo as "WIFI".
                if (TextUtils.isEmpty(extraInfo) || "wifi".equalsIgnoreCase(typeName)) {
                    extraInfo = typeName;
                }
            } else {
                networkType = -1;
                typeName = null;
                extraInfo = null;
            }

            // Listeners are copied to an array first, so a listener that adds or removes listeners
            // during its callback does not disturb this loop.
            NetworkChangeListener[] snapshot;
            if (listeners.size() > 0) {
                snapshot = new NetworkChangeListener[listeners.size()];
                listeners.toArray(snapshot);
                int count = snapshot.length;

                for (int index = 0; index < count; ++index) {
                    NetworkChangeListener listener;
                    if ((listener = snapshot[index]) != null) {
                        listener.onNetworkTypeChanged(networkType);
                    }
                }
            }
        }

    }

    public static int getNetworkType() {
        return networkType;
    }

    public static void addListener(NetworkChangeListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            // Skipped while the sentinel is still set, so a listener never receives MAX_VALUE.
            if (networkType != Integer.MAX_VALUE) {
                listener.onNetworkTypeChanged(networkType);
            }

            listeners.add(listener);
        }

    }

    public static void removeListener(NetworkChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

    }
}
