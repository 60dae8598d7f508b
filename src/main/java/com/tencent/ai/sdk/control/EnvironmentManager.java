/*
 * Tracks network connectivity and pushes each change to the native layer as
 * AISDK_CONFIG_NETWORK_STATUS "1" or "0". initEnvironment registers a connectivity broadcast
 * receiver, takes a first reading and pushes it. After that, each broadcast runs onConnectChange,
 * which pushes only when the reading differs from networkConnected. Every push made while
 * connected also calls AccountManager.aisdkReportRelation(true). The singleton captures
 * SpeechManager's context when it is first created, so it must not be reached before loading has
 * set that context.
 */
package com.tencent.ai.sdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ai.account.AccountManager;
import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.utils.LogUtils;

public class EnvironmentManager {
    /**
     * Static switch: every successful load sets it to false, and SpeechManager.setTestEnvironment
     * sets it either way.
     */
    public static boolean testEnvironment = false;
    public static class InstanceHolder {
        public static final EnvironmentManager INSTANCE = new EnvironmentManager();
        public static EnvironmentManager getInstance() {
            return INSTANCE;
        }
    }
    public static EnvironmentManager getInstance() {
        return InstanceHolder.getInstance();
    }
    public boolean networkConnected = true;

    public Context context;

    public EnvironmentManager() {
        // Read only once. If the context is null here, checkNetwork reports false from then on and
        // receiver registration fails with a logged exception.
        context = SpeechManager.getApplication();
    }
    public boolean checkNetwork() {
        if (context != null) {
            ConnectivityManager connect = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = connect.getActiveNetworkInfo();
            // All three conditions must hold: there is an active network, and it is both available
            // and connected.
            if (netWorkInfo != null && netWorkInfo.isAvailable() && netWorkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
    public static void setTestEnvironment(boolean testEnvironment) {
        EnvironmentManager.testEnvironment = testEnvironment;
    }
    public void initEnvironment() {
        registerNetworkReceiver();
        networkConnected = checkNetwork();
        LogUtils.e("EnvironmentManager", "initEnv network:" + networkConnected);
        // The first reading is pushed without comparison, unlike in onConnectChange.
        updateNetworkState();
    }
    public final void updateNetworkState() {
        SpeechManager.getInstance().aisdkSetConfig(CommonConfig.AISDK_CONFIG_NETWORK_STATUS, networkConnected ? "1" : "0");
        LogUtils.e("EnvironmentManager", "onConnectChange change network:"+ networkConnected);
        if (networkConnected) {
            AccountManager.getInstance().aisdkReportRelation(true);
        }
    }

    public final void onConnectChange() {
        boolean connected = checkNetwork();
        LogUtils.e("EnvironmentManager", "onConnectChange network:"+ connected);
        // Repeated broadcasts that report the same state stop here, so the native layer and
        // AccountManager hear only about real transitions.
        if (networkConnected != connected) {
            networkConnected = connected;
            updateNetworkState();
        }
    }
    public final void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // A null context throws NullPointerException here; the catch below logs it, and no
            // broadcasts arrive after that.
            context.registerReceiver(connectivityReceiver, filter);
        } catch (Exception e) {
            LogUtils.e("EnvironmentManager", "registerNetWork exception", e);
        }
    }
    //接收网络信息的广播
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectChange();
        }
    };
}
