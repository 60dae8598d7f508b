package com.mivaro.aiheadsethm.commonlib.okhttp;

import com.mivaro.aiheadsethm.commonlib.config.SoundBoxConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;

/**
 * Runs the stand-in API server for a test and points SoundBoxConfig at it. The port is chosen once
 * per run, because UrlConstants is built from SoundBoxConfig when first used.
 */
public class ApiServerRule extends ExternalResource {

    private static int sPort;

    private ApiServer server;
    private String configuredUrl;

    @Override
    protected void before() throws IOException {
        configuredUrl = SoundBoxConfig.getInstance().mCallBackUrl;
        serve(ApiServer.DEFAULT_DATA_FILE);
    }

    @Override
    protected void after() {
        stop();
        SoundBoxConfig.getInstance().mCallBackUrl = configuredUrl;
    }

    /** (Re)starts the server answering the policy list from dataFile. */
    public void serve(File dataFile) throws IOException {
        stop();
        if (sPort == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                sPort = socket.getLocalPort();
            }
        }
        server = new ApiServer(sPort, dataFile);
        server.start();
        SoundBoxConfig.getInstance().mCallBackUrl = server.baseUrl();
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public String url(String path) {
        return server.baseUrl() + path;
    }

    /** Runs the main looper until the callback has set result (OkHttp answers on a network thread, then posts to main). */
    public static <T> T await(AtomicReference<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }
}
