// Stand-in for com.baidu.speech.spil.sdk.prism.utils.NetworkMonitorAutoDetect (call quality probe):
// watches connectivity and tells its observer.
package com.baidu.speech.spil.sdk.prism.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkMonitorAutoDetect {
    public enum ConnectionType {
        CONNECTION_UNKNOWN, CONNECTION_ETHERNET, CONNECTION_WIFI, CONNECTION_4G, CONNECTION_3G, CONNECTION_2G,
        CONNECTION_BLUETOOTH, CONNECTION_NONE
    }

    public static class NetworkInformation {
        public final String name;
        public final ConnectionType type;
        public final long handle;

        public NetworkInformation(String name, ConnectionType type, long handle) {
            this.name = name;
            this.type = type;
            this.handle = handle;
        }
    }

    public interface Observer {
        void onConnectionTypeChanged(ConnectionType newConnectionType);

        void onNetworkConnect(NetworkInformation networkInfo);

        void onNetworkDisconnect(long networkHandle);
    }

    private final Observer observer;
    private final ConnectivityManager cm;
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            ConnectionType t = typeOf(network);
            observer.onNetworkConnect(new NetworkInformation(network.toString(), t, network.getNetworkHandle()));
            observer.onConnectionTypeChanged(t);
        }

        @Override
        public void onLost(Network network) {
            observer.onNetworkDisconnect(network.getNetworkHandle());
            observer.onConnectionTypeChanged(getCurrentNetworkState());
        }
    };

    public NetworkMonitorAutoDetect(Observer observer, Context context) {
        this.observer = observer;
        this.cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.registerDefaultNetworkCallback(callback);
        }
    }

    private ConnectionType typeOf(Network n) {
        NetworkCapabilities c = cm == null || n == null ? null : cm.getNetworkCapabilities(n);
        if (c == null) return ConnectionType.CONNECTION_NONE;
        if (c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return ConnectionType.CONNECTION_WIFI;
        if (c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return ConnectionType.CONNECTION_ETHERNET;
        if (c.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) return ConnectionType.CONNECTION_BLUETOOTH;
        if (c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return ConnectionType.CONNECTION_4G;
        return ConnectionType.CONNECTION_UNKNOWN;
    }

    public ConnectionType getCurrentNetworkState() {
        return typeOf(cm == null ? null : cm.getActiveNetwork());
    }

    public void destroy() {
        if (cm != null) {
            try {
                cm.unregisterNetworkCallback(callback);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
    }
}
