package org.brivonix.app.logic;

import android.content.Context;

import com.annimon.stream.Stream;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.brivonix.app.Host;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.datalayers.data_access_layer.QueueAccessService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;

import static org.junit.Assert.assertNull;

/** Test data made the way the app makes it: a handbook group downloaded from the server stand-in. */
final class LogicFixture {

    private LogicFixture() {
    }

    /** Registers the user and downloads the handbook group of the program, as the download screen does. */
    static HandbookGroup download(Context context, int programId) throws InterruptedException {
        AtomicReference<ErrorType> error = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        UserService userService = new UserService(context);
        userService.createUser(errorType -> {
            error.set(errorType);
            done.set(true);
        });
        await(done);
        assertNull(error.get());

        AtomicReference<HandbookGroup> group = new AtomicReference<>();
        done.set(false);
        new HandbookGroupService(context).createHandbookGroupFromProgramID(programId, (newGroup, errorType) -> {
            group.set(newGroup);
            error.set(errorType);
            done.set(true);
        });
        await(done);
        assertNull(error.get());
        return group.get();
    }

    /** Settles the main looper until the app's callback has run. */
    static void await(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.get(); i++) {
            Host.settle();
        }
        Host.settle();
    }

    /**
     * Waits until the offline request queue has sent everything and the answers (which the app
     * writes back into the stored models) have been handled, as a user would before the next step.
     */
    static void sync() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Host.settle();
            boolean[] empty = new boolean[1];
            try (QueueAccessService queue = new QueueAccessService()) {
                // read in a transaction: the app's network threads change the queue in theirs
                queue.executeTransaction(realm -> empty[0] = queue.fetchQueue().getNextRequest() == null);
            }
            if (empty[0]) {
                break;
            }
        }
        Host.settle();
    }

    static Module module(HandbookGroup group, String shortTitle) {
        return Stream.of(group.getMainHandbook().getModules())
                .filter(module -> shortTitle.equals(module.getShortTitle()))
                .findFirst().get();
    }

    static Term term(HandbookGroup group, int number) {
        return Stream.of(group.getTerms()).filter(term -> term.getNumber() == number).findFirst().get();
    }

    static List<String> shortTitles(List<Module> modules) {
        return Stream.of(modules).map(Module::getShortTitle).toList();
    }
}
