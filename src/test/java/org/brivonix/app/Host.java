package org.brivonix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

/** The host's side of the tests: the server stand-in on the loopback, and a settled main looper. */
public final class Host {

    private static AppServer server;

    private Host() {
    }

    /** Starts the server stand-in on the port of R.string.base_address, once per process, and returns it. */
    public static synchronized AppServer startServer() {
        if (server == null) {
            server = AppServer.start(AppServer.DEFAULT_PORT);
        }
        return server;
    }

    /** Starts the server stand-in anew, as a server that forgot its sessions, and returns it. */
    public static synchronized AppServer restartServer() {
        startServer().stop();
        server = AppServer.start(AppServer.DEFAULT_PORT);
        return server;
    }

    /**
     * Empties the in-memory store, which lives for the process while each test gets a new app.
     * LocalBroadcastManager keeps its one instance for the process too, and with it the receivers
     * of screens an earlier test left open: a new app process starts without them. FileProvider
     * keeps the files folder it first saw, and each test's app has its own.
     */
    public static void clearStore() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(Realm::deleteAll);
        }
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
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

    /** A program's handbook downloaded as the download screen does it: the user first, then the group. */
    public static HandbookGroup download(int programId) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        HandbookGroup[] group = new HandbookGroup[1];
        new UserService(app).createUser(error -> new HandbookGroupService(app)
                .createHandbookGroupFromProgramID(programId, (created, e) -> group[0] = created));
        for (int i = 0; i < 100 && group[0] == null; i++) {
            settle();
        }
        if (group[0] == null) throw new AssertionError("handbook " + programId + " not downloaded");
        return group[0];
    }

    /** Starts the screen the given one started last, with its intent. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no screen started");
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        settle();
        return shown;
    }
}
