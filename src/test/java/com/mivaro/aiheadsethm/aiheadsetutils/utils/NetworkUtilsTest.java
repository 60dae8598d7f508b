/*
 * Checks NetworkUtils against a Robolectric connectivity state set per test: a connected Wi-Fi
 * network with a known SSID, or no active network at all. A third test uses real sockets to check
 * port-in-use detection. Each assertion covers one helper, showing what it reports in that state.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void onWifi() {
        // Sets a connected Wi-Fi network as the active one; the helpers below read their answers
        // from it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        assertTrue(NetworkUtils.isNetworkConnected(app));
        assertTrue(NetworkUtils.isNetworkAvailable(app));
        assertTrue(NetworkUtils.isWifiNetwork(app));
        assertFalse(NetworkUtils.isEthernet(app));
        assertFalse(NetworkUtils.isNetworkRoaming(app));
        assertEquals(ConnectivityManager.TYPE_WIFI, NetworkUtils.getNetworkType(app));
        // contains is used because Android may wrap the SSID in double quotes.
        assertTrue(NetworkUtils.getWifiSSID(app).contains("home"));
    }

    @Test
    public void portInUseDoesNotMatchItsPrefix() throws Exception {
        // Port 0 lets the system pick a free port, held open for the rest of the block.
        try (ServerSocket socket = new ServerSocket(0)) {
            int port = socket.getLocalPort();
            // port / 10 drops the last digit, e.g. 54321 becomes 5432, a prefix of the busy port;
            // opening and closing it confirms it is free.
            new ServerSocket(port / 10).close();

            assertTrue(NetworkUtils.isPortUsed(port));
            // A busy port must not make its digit prefix look used.
            assertFalse(NetworkUtils.isPortUsed(port / 10));
        }
    }

    @Test
    public void withoutNetwork() {
        // A null active network means no connection; the helpers then report false, -1 or null.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertFalse(NetworkUtils.isNetworkConnected(app));
        assertFalse(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isWifiNetwork(app));
        assertEquals(-1, NetworkUtils.getNetworkType(app));
        assertNull(NetworkUtils.getWifiSSID(app));
    }
}
