package org.brivonix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.AppServer;

/** The host's side of the tests: the server stand-in on the loopback, and a settled main looper. */
public final class Host {

    private static AppServer server;

    private Host() {
    }

    /** Starts the server stand-in on the port of R.string.base_address, once per process. */
    public static synchronized void startServer() {
        if (server == null) {
            server = AppServer.start(AppServer.DEFAULT_PORT);
        }
    }

    /**
     * Empties the in-memory store, which lives for the process while each test gets a new app.
     * LocalBroadcastManager keeps its one instance for the process too, and with it the receivers
     * of screens an earlier test left open: a new app process starts without them.
     */
    public static void clearStore() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(Realm::deleteAll);
        }
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the app's network answers (posted back from okhttp's threads)
     * have been handled: it stops after a quiet spell with nothing left to run.
     */
    public static void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 5; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
                Thread.sleep(20);
            } else {
                quiet = 0;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
