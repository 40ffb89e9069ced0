package org.brivonix.app.network;

import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.brivonix.app.Host;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The app's remote calls against the server stand-in: waiting for answers, users and groups. */
abstract class NetTestBase {

    /** Marks an answer that has not come yet. */
    static final Object NONE = new Object();

    Application app;

    @Before
    public void startServerAndApp() {
        Host.startServer();
        Host.clearStore();
        app = RuntimeEnvironment.getApplication();
    }

    /** Settles the main looper until the condition holds (the first request may take a while). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Host.settle();
        }
    }

    /** Settles until the answer has come and returns it. */
    static <T> T answer(AtomicReference<T> box) throws InterruptedException {
        await(() -> box.get() != NONE);
        if (box.get() == NONE) {
            throw new AssertionError("no answer from the network layer");
        }
        return box.get();
    }

    @SuppressWarnings("unchecked")
    static <T> AtomicReference<T> box() {
        return new AtomicReference<>((T) NONE);
    }

    /** A new user on the server, as the app makes one before its first download. */
    ErrorType createUser() throws InterruptedException {
        AtomicReference<ErrorType> error = box();
        new UserService(app).createUser(error::set);
        return answer(error);
    }

    /** Forgets the local user, as on another device (the store is cleared by the caller). */
    void forgetUser() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    /** A new user with a handbook group downloaded for the program, as the download screen does. */
    HandbookGroup userWithGroup(HandbookGroupService groups, int programId) throws InterruptedException {
        assertNull(createUser());
        AtomicReference<Object> error = box();
        AtomicReference<HandbookGroup> group = new AtomicReference<>();
        groups.createHandbookGroupFromProgramID(programId, (created, e) -> {
            group.set(created);
            error.set(e);
        });
        assertNull(answer(error));
        return groups.get(group.get().getRemoteId());
    }
}
