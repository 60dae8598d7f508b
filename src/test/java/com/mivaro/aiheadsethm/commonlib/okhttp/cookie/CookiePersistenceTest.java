/*
 * Checks that a cookie set by the server on a CommonHeadsetTask request is kept in the cookie
 * store, sent back on the next request, returned by CommonRequest.getAuthId() and copied into the
 * WebView CookieManager. It also checks that adding an already expired cookie removes the stored
 * one. The request helper waits on ApiServerRule.await until its listener fills an
 * AtomicReference, so each step reads its result in sequence. Reads go through newly built
 * SimpleCookieJar and PersistentCookieStore instances rather than the ones that wrote.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.CookieManager;

import com.mivaro.aiheadsethm.commonlib.okhttp.ApiServerRule;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.JsonResponseListener;
import com.mivaro.aiheadsethm.commonlib.okhttp.request.CommonRequest;
import com.mivaro.aiheadsethm.commonlib.task.CommonHeadsetTask;
import com.mivaro.aiheadsethm.commonlib.ui.activity.WebViewUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * CommonOkHttpClient keeps one cookie jar per process, bound to the application it first met. This
 * class asks for a sandbox of its own (a distinct instrumentation config: the stand-in server's
 * package), so the jar is bound to this test's application as in a freshly started app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "apiserver")
public class CookiePersistenceTest {

    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * The Robolectric application, passed to the task, the cookie store and the WebView sync
     * alike.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs one CommonHeadsetTask against echo/cookie.do and returns the parsed response. A network
     * error throws an AssertionError from the listener.
     */
    private JSONObject request() throws InterruptedException {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        new CommonHeadsetTask(app, server.url("echo/cookie.do"), "cookie").setListener(new JsonResponseListener() {
            @Override
            public void onNetErrorResponse(Object error) {
                throw new AssertionError(error);
            }

            @Override
            public void onNetResponse(JSONObject response) {
                result.set(response);
            }
        }).execute();
        // Waits on the reference that onNetResponse sets.
        return ApiServerRule.await(result);
    }

    /**
     * Scans the jar's stored cookies for the first one named authId and returns its value. It
     * returns null when there is none, which the caller's assertNotNull turns into a failure.
     */
    private static String authId(SimpleCookieJar jar) {
        for (Cookie cookie : jar.getCookieStore()) {
            if (cookie.name().equals("authId")) {
                return cookie.value();
            }
        }
        return null;
    }

    @Test
    public void serverCookieKeptAfterRestartAndSyncedToWebScreen() throws Exception {
        // This call is made only for its side effect: after it, the jar is expected to hold
        // authId.
        request();

        String authId = authId(new SimpleCookieJar());
        assertNotNull(authId);
        assertEquals(authId, CommonRequest.getAuthId());
        // The second request's echoed headers show the exact Cookie header sent. Equality with
        // "authId=<value>" means no other cookie went along.
        String sentBack = request().getJSONObject("data").getJSONObject("headers").getString("Cookie");
        assertEquals("authId=" + authId, sentBack);

        // The main looper is idled after synCookies, so anything it posted there has run before
        // CookieManager is read.
        WebViewUtil.getInstance().synCookies(app);
        ShadowLooper.idleMainLooper();
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("authId=" + authId));
    }

    @Test
    public void expiredCookieIsDropped() {
        HttpUrl url = HttpUrl.get(server.url("x"));
        // One builder serves both adds, so the second cookie has the same name and domain and
        // differs only in expiry.
        Cookie.Builder cookie = new Cookie.Builder().name("sid").value("1").hostOnlyDomain("127.0.0.1");
        // The expiry is 60_000 ms ahead, so get returns this cookie and the size is 1.
        new PersistentCookieStore(app).add(url, cookie.expiresAt(System.currentTimeMillis() + 60_000).build());
        assertEquals(1, new PersistentCookieStore(app).get(url).size());

        // Same cookie with an expiry one millisecond in the past. The final assertion expects an
        // empty store, so the earlier live entry must be gone as well.
        new PersistentCookieStore(app).add(url, cookie.expiresAt(System.currentTimeMillis() - 1).build());

        assertTrue(new PersistentCookieStore(app).getCookies().isEmpty());
    }
}
