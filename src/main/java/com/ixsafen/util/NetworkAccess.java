package com.ixsafen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network connection is available and which kind it is.
 */
public class NetworkAccess {

    public enum NetworkType {
        MOBILE,
        WIFI,
        OTHER,
        NONE
    }

    /**
     * Checks whether requests can go out over the network.
     */
    public interface NetworkChecker {
        boolean isNetworkAvailable(Context context);
    }

    private static final NetworkChecker NETWORK_CHECKER = new NetworkChecker() {
        @Override
        public boolean isNetworkAvailable(Context context) {
            return hasInternetAccess(context);
        }
    };

    private NetworkAccess() {
        // prevent instantiation
    }

    public static NetworkChecker getNetworkChecker() {
        return NETWORK_CHECKER;
    }

    /**
     * True when the active network is connected or connecting.
     */
    public static boolean hasInternetAccess(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * The kind of the active connected network; NONE when there is no connection.
     */
    public static NetworkType determineNetwork(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);

        if (networkInfo == null || !networkInfo.isConnected()) {
            return NetworkType.NONE;
        }

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            default:
                return NetworkType.OTHER;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        return connectivityManager.getActiveNetworkInfo();
    }
}
