package org.brivonix.app.logic;

import com.annimon.stream.Stream;

import java.util.List;

import org.brivonix.app.Host;
import org.brivonix.app.logic.datalayers.data_access_layer.QueueAccessService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;

/** Steps and lookups of the logic tests on a handbook group downloaded from the server stand-in (Host.download). */
final class LogicFixture {

    private LogicFixture() {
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
