// Stand-in for the persistent-cookie-jar library's in-memory cookie cache: holds at most one cookie
// per identity (name, domain, host-only flag, path), a newer one replacing the older.
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public SetCookieCache() {
    }

    /** Adds the cookies, each replacing a held cookie of the same identity. */
    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(identityOf(cookie), cookie);
        }
    }

    /** Removes the held cookies of the same identity as the given ones. */
    public synchronized void removeAll(Collection<Cookie> oldCookies) {
        for (Cookie cookie : oldCookies) {
            cookies.remove(identityOf(cookie));
        }
    }

    /** A copy of the held cookies, in the order first added. */
    public synchronized List<Cookie> snapshot() {
        return new ArrayList<>(cookies.values());
    }

    public synchronized void clear() {
        cookies.clear();
    }

    /** Cookies with equal identity replace one another (RFC 6265, section 5.3, step 11). */
    public static String identityOf(Cookie cookie) {
        return (cookie.hostOnly() ? "host:" : "domain:") + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
