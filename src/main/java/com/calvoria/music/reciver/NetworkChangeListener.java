/*
 * Receives the active network type from ConnectChangeReceiver; -1 means no network.
 */
package com.calvoria.music.reciver;

public interface NetworkChangeListener {
    void onNetworkTypeChanged(int networkType);
}
