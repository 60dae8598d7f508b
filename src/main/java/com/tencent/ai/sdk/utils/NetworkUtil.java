/*
 * Reads the active network from the system ConnectivityManager and reduces it to an availability
 * check, an int state code or a type name. getActiveNetworkInfo is the only way both context-based
 * methods reach the network. It returns null for a null context or a missing service, and each
 * caller treats that null as no network. Mobile connections are further graded by their telephony
 * subtype in getMobileState.
 */
package com.tencent.ai.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    public static final int STATE_NONE = 0;
    public static final int STATE_WIFI = 1;
    public static final int STATE_2G = 4;
    public static final int STATE_3G = 5;
    public static final int STATE_4G = 6;

    /**
     * True only when an active network exists and reports itself both available and connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * 1 for Wi-Fi; 4, 5 and 6 for 2G, 3G and 4G or later mobile data; 0 for none or another type.
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return STATE_WIFI;
        }
        // Any other connected type, such as Ethernet, falls through to STATE_NONE as if there were
        // no network.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getMobileState(info.getSubtype());
        }
        return STATE_NONE;
    }

    /**
     * "none" when there is no connected network, else the network's type name.
     */
    public static String getNetType(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName();
    }

    private static int getMobileState(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return STATE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return STATE_3G;
            // Every subtype not listed above counts as 4G, including LTE, newer types and
            // NETWORK_TYPE_UNKNOWN (0).
            default:
                return STATE_4G;
        }
    }

    /**
     * A null context or a missing ConnectivityManager gives null, so callers report no network
     * instead of throwing.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
