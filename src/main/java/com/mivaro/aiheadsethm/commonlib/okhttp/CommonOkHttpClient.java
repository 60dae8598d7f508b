/*
 * requestForHeadset enqueues a request on a single shared client whose cookie jar keeps cookies
 * across calls. OkHttp's worker-thread callback turns each outcome into either the body text or an
 * OkHttpException, and deliver posts that result to the main looper. The client, cookie jar and
 * handler are all built once, when the class loads.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.aiheadsethm.commonlib.okhttp.cookie.PersistentCookieStore;
import com.mivaro.aiheadsethm.commonlib.okhttp.cookie.SimpleCookieJar;
import com.mivaro.aiheadsethm.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.DisposeDataListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One OkHttp client for the app, keeping the server's cookies in SimpleCookieJar. Answers are
 * delivered on the main thread: the body text to onCommonResponse, a failure to onFailure.
 */
public class CommonOkHttpClient {

    /**
     * In seconds, applied alike to connect, read and write.
     */
    private static final int TIME_OUT = 30;
    /** A failure before any HTTP answer (no connection, timeout, unreadable body). */
    public static final int NETWORK_ERROR = -1;

    /**
     * Shared by every request, so a cookie set by one response is sent with later matching
     * requests.
     */
    private static final SimpleCookieJar sCookieJar = new SimpleCookieJar();

    /** The cookie jar's persistent store. */
    public static final PersistentCookieStore mSharedPrefsCookiePersistor = sCookieJar.getPersistentCookieStore();

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .cookieJar(sCookieJar)
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build();

    /**
     * Bound to the main looper, so listener methods run on the UI thread whichever OkHttp thread
     * finished the call.
     */
    private static final Handler sDeliveryHandler = new Handler(Looper.getMainLooper());

    public static void requestForHeadset(Request request, DisposeDataHandle handle) {
        final DisposeDataListener listener = handle.mListener;
        // enqueue returns at once; the callbacks below run on OkHttp's worker threads.
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, new OkHttpException(NETWORK_ERROR, e), false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read fully before the status check, so an error answer's text
                    // can become the exception message; for example, a 404 yields ecode 404 with
                    // the body as message.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(listener, body, true);
                    } else {
                        deliver(listener, new OkHttpException(response.code(), body), false);
                    }
                } catch (IOException e) {
                    // A body that fails mid-read is reported like a connection failure, with
                    // NETWORK_ERROR.
                    deliver(listener, new OkHttpException(NETWORK_ERROR, e), false);
                } finally {
                    // Runs on every branch, releasing the connection.
                    response.close();
                }
            }
        });
    }

    /**
     * result is the body String when ok is true and an OkHttpException otherwise; listener must be
     * non-null, since it is called without a check.
     */
    private static void deliver(final DisposeDataListener listener, final Object result, final boolean ok) {
        sDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onCommonResponse(result);
                } else {
                    listener.onFailure(result);
                }
            }
        });
    }
}
