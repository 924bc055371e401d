// Stand-in for com.baidu.speech.spil.sdk.prism.utils.NetworkMonitorAutoDetect (call quality probe):
// watches connectivity and tells its observer.
package com.baidu.speech.spil.sdk.prism.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkMonitorAutoDetect {
    public enum ConnectionType {
        CONNECTION_UNKNOWN, CONNECTION_ETHERNET, CONNECTION_WIFI, CONNECTION_5G, CONNECTION_4G, CONNECTION_3G, CONNECTION_2G,
        CONNECTION_UNKNOWN_CELLULAR, CONNECTION_BLUETOOTH, CONNECTION_VPN, CONNECTION_NONE
    }

    /** An address of a network, as raw bytes (4 for IPv4, 16 for IPv6). */
    public static class IPAddress {
        public final byte[] address;

        public IPAddress(byte[] address) {
            this.address = address;
        }
    }

    public static class NetworkInformation {
        public final String name;
        public final ConnectionType type;
        public final long handle;
        public final IPAddress[] ipAddresses;

        public NetworkInformation(String name, ConnectionType type, long handle, IPAddress[] ipAddresses) {
            this.name = name;
            this.type = type;
            this.handle = handle;
            this.ipAddresses = ipAddresses;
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
            observer.onNetworkConnect(new NetworkInformation(network.toString(), t, network.getNetworkHandle(), addressesOf(network)));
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

    private IPAddress[] addressesOf(Network n) {
        android.net.LinkProperties lp = cm == null ? null : cm.getLinkProperties(n);
        if (lp == null) {
            return new IPAddress[0];
        }
        java.util.List<android.net.LinkAddress> la = lp.getLinkAddresses();
        IPAddress[] out = new IPAddress[la.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new IPAddress(la.get(i).getAddress().getAddress());
        }
        return out;
    }

    private ConnectionType typeOf(Network n) {
        NetworkCapabilities c = cm == null || n == null ? null : cm.getNetworkCapabilities(n);
        if (c == null) return ConnectionType.CONNECTION_NONE;
        if (c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return ConnectionType.CONNECTION_WIFI;
        if (c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return ConnectionType.CONNECTION_ETHERNET;
        if (c.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) return ConnectionType.CONNECTION_BLUETOOTH;
        if (c.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return ConnectionType.CONNECTION_VPN;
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
