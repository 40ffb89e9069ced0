// Stand-in for the reach-measurement library's session, which cannot be had: no network, no
// storage. It only records what the app does with it (started with which offer and privacy
// setting, terminated, which events were logged) so that a test can read it back.
package de.infonline.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class IOLSession {

    private static final Map<IOLSessionType, IOLSession> SESSIONS = new EnumMap<>(IOLSessionType.class);

    private final IOLSessionType type;
    private final List<IOLViewEvent> loggedEvents = new ArrayList<>();
    private boolean started;
    private int startCount;
    private int terminateCount;
    private String offerIdentifier;
    private boolean debugMode;
    private IOLSessionPrivacySetting privacySetting;

    private IOLSession(IOLSessionType type) {
        this.type = type;
    }

    /** The one session of the given kind in this process. */
    public static synchronized IOLSession getSessionForType(IOLSessionType type) {
        IOLSession session = SESSIONS.get(type);
        if (session == null) {
            session = new IOLSession(type);
            SESSIONS.put(type, session);
        }
        return session;
    }

    /** Forgets every session and what it recorded; for tests. */
    public static synchronized void resetAll() {
        SESSIONS.clear();
    }

    /** Records the settings and starts the session. */
    public synchronized void initIOLSession(Context context, String offerIdentifier, boolean debugMode,
                                            IOLSessionPrivacySetting privacySetting) {
        this.offerIdentifier = offerIdentifier;
        this.debugMode = debugMode;
        this.privacySetting = privacySetting;
        startSession();
    }

    public synchronized void startSession() {
        started = true;
        startCount++;
    }

    public synchronized void terminateSession() {
        started = false;
        terminateCount++;
    }

    /** Records the event; the real service would send it, this one keeps it for getLoggedEvents. */
    public synchronized void logEvent(IOLViewEvent event) {
        if (event != null) {
            loggedEvents.add(event);
        }
    }

    public IOLSessionType getType() {
        return type;
    }

    public synchronized boolean isSessionStarted() {
        return started;
    }

    public synchronized int getStartCount() {
        return startCount;
    }

    public synchronized int getTerminateCount() {
        return terminateCount;
    }

    public synchronized String getOfferIdentifier() {
        return offerIdentifier;
    }

    public synchronized boolean isDebugModeEnabled() {
        return debugMode;
    }

    public synchronized IOLSessionPrivacySetting getPrivacySetting() {
        return privacySetting;
    }

    /** A copy of the events logged so far, oldest first. */
    public synchronized List<IOLViewEvent> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
    }
}
