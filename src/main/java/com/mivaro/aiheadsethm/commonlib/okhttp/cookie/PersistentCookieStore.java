/*
 * Keeps an in-memory map and a SharedPreferences file in step under the same keys. The constructor
 * loads and decodes every stored entry, add writes or deletes one cookie in both places, and every
 * read first purges expired cookies from both.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory and in SharedPreferences, one entry per cookie (name@domain/path) holding
 * its SerializableOkHttpCookies form in Base64. Expired cookies are dropped when read or added.
 */
public class PersistentCookieStore {

    private static final String COOKIE_PREFS = "Cookies_Prefs";

    /**
     * A ConcurrentHashMap lets removeExpired remove entries while iterating without a
     * ConcurrentModificationException, and allows calls from several threads.
     */
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // Values are read as strings; an entry that fails to decode is skipped in memory but
            // left in the preferences.
            Cookie cookie = decodeCookie(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
        removeExpired();
    }

    public void add(HttpUrl url, Cookie cookie) {
        String key = cookie.name() + "@" + cookie.domain() + cookie.path();
        // An already-expired cookie deletes any stored cookie with the same key instead of being
        // stored.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            cookies.remove(key);
            cookiePrefs.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            // The map is updated first, so get sees the cookie at once while apply writes to disk
            // in the background.
            cookiePrefs.edit().putString(key, encodeCookie(cookie)).apply();
        }
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : getCookies()) {
            // Cookie.matches checks domain, path and the secure flag against the url.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public List<Cookie> getCookies() {
        // Each read purges expired cookies from both memory and preferences.
        removeExpired();
        return new ArrayList<>(cookies.values());
    }

    public List<Cookie> loadAll() {
        return getCookies();
    }

    private void removeExpired() {
        long now = System.currentTimeMillis();
        // A single editor collects every removal, so they are written in one apply.
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
            if (entry.getValue().expiresAt() < now) {
                cookies.remove(entry.getKey());
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    private static String encodeCookie(Cookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableOkHttpCookies(cookie));
        } catch (IOException e) {
            // Returns null on failure; putString with a null value removes that key from
            // SharedPreferences.
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static Cookie decodeCookie(String encoded) {
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)))) {
            // Bad Base64, a stream error or a class missing at load yields null instead of
            // throwing.
            return ((SerializableOkHttpCookies) in.readObject()).getCookies();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
