/*
 * Connects OkHttp's CookieJar callbacks to a PersistentCookieStore created from the application
 * context. saveFromResponse adds each received cookie to the store under the response URL, and
 * loadForRequest returns the stored cookies for a request URL. These methods are synchronized on
 * the jar instance.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.cookie;

import com.mivaro.aiheadsethm.HeadsetApplication;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class SimpleCookieJar implements CookieJar {

    /**
     * The store is built when the jar is instantiated, so HeadsetApplication.getInstance() must
     * already return the running application by then.
     */
    private final PersistentCookieStore cookieStore = new PersistentCookieStore(
            HeadsetApplication.getInstance().getApplicationContext());

    public synchronized List<Cookie> getCookieStore(){
        return cookieStore.getCookies();
    }

    public PersistentCookieStore getPersistentCookieStore() {
        return cookieStore;
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
        return cookieStore.get(httpUrl);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> lists) {
        // A null or empty list adds nothing to the store.
        if (lists != null && lists.size() > 0) {
            for (Cookie item : lists) {
                cookieStore.add(httpUrl, item);
            }
        }
    }
}
