// Stand-in for the persistent-cookie-jar library's OkHttp cookie jar: serves cookies from an
// in-memory SetCookieCache and writes the persistent ones (those with an expiry) through a
// SharedPrefsCookiePersistor, so they outlive the process.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {

    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        long now = System.currentTimeMillis();
        List<Cookie> live = new ArrayList<>();
        List<Cookie> gone = new ArrayList<>();
        List<Cookie> toStore = new ArrayList<>();
        List<Cookie> notToStore = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() <= now) {
                // An expired cookie is how a server deletes one.
                gone.add(cookie);
                continue;
            }
            live.add(cookie);
            // A session cookie replacing a persistent one must not leave the old one on disk.
            (cookie.persistent() ? toStore : notToStore).add(cookie);
        }
        cache.removeAll(gone);
        cache.addAll(live);
        gone.addAll(notToStore);
        persistor.removeAll(gone);
        persistor.saveAll(toStore);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> matching = new ArrayList<>();
        List<Cookie> expired = new ArrayList<>();
        for (Cookie cookie : cache.snapshot()) {
            if (cookie.expiresAt() <= now) {
                expired.add(cookie);
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        if (!expired.isEmpty()) {
            cache.removeAll(expired);
            persistor.removeAll(expired);
        }
        return matching;
    }

    /** Drops the session cookies, keeping the persisted ones, as at a fresh app start. */
    public synchronized void clearSession() {
        cache.clear();
        cache.addAll(persistor.loadAll());
    }

    /** Drops every cookie, in memory and on disk. */
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
