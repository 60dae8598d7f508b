/*
 * Answers questions about the device's network: whether and how it is connected, roaming, its MAC
 * and local IP addresses, reachability by ping, and whether a port appears in netstat output. Most
 * connectivity checks go through getConnectedNetworkInfo, which returns the active network, or
 * null on any failure. MAC lookups try the interface's sysfs address file first and fall back to
 * NetworkInterface, returning an empty string rather than null. The ping and netstat checks run
 * external processes and block until they finish. The class holds no state beyond its logcat tag.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtils {

    /**
     * Fully qualified class name, used as the logcat tag.
     */
    private static final String TAG = NetworkUtils.class.getName();

    /**
     * return the info of the active network, or null if there is none
     */
    public static NetworkInfo getConnectedNetworkInfo(Context context) {
        NetworkInfo network = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null manager and any exception both yield null, so callers treat failure the same
            // as having no network.
            if (connectivityManager == null) {
                Log.e(TAG, "couldn't get connectivity manager");
                return null;
            }
            network = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            network = null;
        }
        return network;
    }

    /**
     * get network connection type
     * TYPE_ETHERNET = 9; TYPE_WIFI = 1; TYPE_MOBILE = 0;
     * returns -1 when there is no active network
     */
    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo = getConnectedNetworkInfo(context);
        if (networkInfo != null)
            return networkInfo.getType();
        else
            return -1;
    }

    /**
     * network is ethernet connection
     *
     * @see NetworkUtils#getNetworkType
     */
    public static boolean isEthernet(Context context) {
        // False when there is no network, since -1 matches no type constant.
        return ConnectivityManager.TYPE_ETHERNET == getNetworkType(context);
    }

    /**
     * network is wifi connection
     *
     * @see NetworkUtils#getNetworkType
     */
    public static boolean isWifiNetwork(Context context) {
        return ConnectivityManager.TYPE_WIFI == getNetworkType(context);
    }

    /**
     * return the ethernet mac address
     */
    public static String getEthernetMacAddress(Context context) {
        // read the mac address from the system file first
        String macAddress = getMacAddrInFile("/sys/class/net/eth0/address");
        // An all-zero, empty or unreadable file gives null, which falls through to the
        // NetworkInterface lookup.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMACAddress("eth0");
        }
        // Normalises a missing address to an empty string, so the result is never null.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * return wifi mac address
     */
    public static String getWifiMacAddress(Context context) {
        // Same lookup as for ethernet, using the wlan0 interface.
        String macAddress = getMacAddrInFile("/sys/class/net/wlan0/address");
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMACAddress("wlan0");
        }
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * return ethernet mac address or wifi mac address
     */
    public static String getMacAddress(Context context) {
        // Ethernet wins when both exist; Wi-Fi is tried only if ethernet gives nothing.
        String macAddress = getEthernetMacAddress(context);
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getWifiMacAddress(context);
        }
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "";
        }
        return macAddress;
    }

    public static String getMacAddressPure(Context context) {
        String macAddress = getMacAddress(context);
        if (macAddress == null) {
            macAddress = "";
        } else {
            // Strips separators and uppercases, so aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF; an
            // empty address stays empty.
            macAddress = macAddress.replaceAll(":", "").replaceAll("-", "").toUpperCase();
        }
        return macAddress;
    }

    /**
     * read the mac address from the given file, null if missing or all zeros
     */
    private static String getMacAddrInFile(String path) {
        File macAddrFile = new File(path);
        FileInputStream fis = null;
        BufferedReader reader = null;
        String macAddress = null;

        try {
            fis = new FileInputStream(macAddrFile);
            reader = new BufferedReader(new InputStreamReader(fis));

            // Only the first line of the file is read.
            String line = reader.readLine();

            if (line != null) {
                macAddress = line.replaceAll(" ", "");
                // Spaces were removed first, so 00:00:00:00:00:00 reduces to twelve zeros and
                // matches. An empty line also matches 0* and gives null.
                boolean isZeroAddress = macAddress.replaceAll("-", "").replaceAll(":", "").matches("0*");
                if (isZeroAddress) {
                    macAddress = null;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {

            }
        }

        return macAddress;
    }

    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // With a null name, the first enumerated interface is used.
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // Returns empty at the first matching interface that has no hardware address,
                // rather than looking further.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no interface matches, or when enumeration throws.
        return "";
    }

    /**
     * check network is connection
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getConnectedNetworkInfo(context);
        // Needs an active network that reports itself connected, while isNetworkAvailable only
        // needs an active network to exist.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * check network available
     */
    public static boolean isNetworkAvailable(Context context) {
        return (getConnectedNetworkInfo(context) != null);
    }

    /**
     * get wifi ssid
     */
    public static String getWifiSSID(Context context) {
        // Returns null unless the active network is Wi-Fi, and also when the lookup fails.
        if (isWifiNetwork(context)) {
            try {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                return wifiInfo.getSSID();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return null;
    }

    /**
     * check network without connectivity manager
     */
    public static boolean isAvailableByPing() {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            // The host comes from the config file's ping_host line, 223.5.5.5 when it has none.
            String host = ConfigManager.getInstance().get(ConfigManager.CONFIG_PING_HOST);
            if (TextUtils.isEmpty(host)) {
                host = "223.5.5.5";
            }
            // Sends one echo request (-c 1) with a three-second deadline (-w 3); exit status 0
            // means a reply arrived. waitFor blocks the calling thread until ping exits.
            process = runtime.exec("ping -c 1 -w 3 " + host);
            int ret = process.waitFor();
            Log.d(TAG, "Available Process:" + ret);

            return ret == 0;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Destroys the process whether ping succeeded or not, then asks the runtime for a
            // garbage collection.
            if (process != null) {
                process.destroy();
            }
            runtime.gc();
        }
        return false;
    }

    /**
     * network is roaming
     */
    public static boolean isNetworkRoaming(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                Log.e(TAG, "couldn't get connectivity manager");
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Roaming is reported only for a mobile active network. A null telephony manager
            // throws, is caught and gives false.
            if ((networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    && telephonyManager.isNetworkRoaming()) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * get ip address
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // Null when no such address exists or enumeration fails.
        return null;
    }

    public static boolean isPortUsed(int port) {
        boolean isused = false;
        String[] cmdLine = {"netstat", "-an"};
        Process process = null;
        InputStream is = null;
        DataInputStream in = null;
        try {
            // Runs netstat -an and reads its output line by line; if netstat cannot be started
            // this throws, and the result stays false.
            process = Runtime.getRuntime().exec(cmdLine);
            is = process.getInputStream();
            in = new DataInputStream(is);
            String line = null;
            while ((line = in.readLine()) != null) {
                // Looks for ":port" ending at a word boundary on each netstat line, so 80 does not
                // match ":8080". The result is false when netstat cannot be run or no line matches.
                if (line.matches(".*:" + port + "\\b.*")) {
                    isused = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            // Closes the streams and destroys netstat even when the loop stopped early at a match.
            try {
                if (in != null)
                    in.close();
                if (is != null)
                    is.close();
                if (process != null)
                    process.destroy();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return isused;
    }

}
