/*
 * Manages handbooks: adding a program's handbook to a group, merging modules between handbooks,
 * deleting handbooks and checking whether a remote handbook exists. Network replies reopen Realm
 * data by local id in a fresh access service, and their results reach callers on the main thread
 * through a Handler. When a handbook is added to a group, its modules are moved from the terms it
 * arrived with onto the group's matching terms. Deleting the last valid handbook of a group
 * deletes the group as well.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.HandbookAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.HandbookGroupAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.ModuleAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.TermAccessService;
import org.brivonix.app.logic.datalayers.network_layer.services.HandbookNLService;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Model;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.util.ModelHelper;

public class HandbookService extends BLLService {

    //region ------------------ CONSTANTS ------------------

    private static final String LOG_TAG = "HandbookService";

    //endregion

    //region ------------------ MEMBERS ------------------

    private HandbookAccessService handbookAccessService;
    private TermAccessService termAccessService;
    private ModuleAccessService moduleAccessService;
    private HandbookGroupAccessService handbookGroupAccessService;

    private HandbookNLService handbookNLService;
    /**
     * Built with this service passed in; it deletes a group once its last handbook is gone.
     */
    private HandbookGroupService handbookGroupService;

    private final Handler handler;

    //endregion

    //region ------------------ METHODS ------------------

    public Handbook create(Integer remoteId, String name, String code, Date creationDate, int rawGradeFormatter, int grade4Formatter, GradeSystem gradeSystem) {
        return handbookAccessService.create(remoteId, name, code, creationDate, rawGradeFormatter, grade4Formatter, gradeSystem);
    }

    public RealmResults<Handbook> getAll() {
        return handbookAccessService.getAll();
    }

    public void addHandbookToHandbookGroup(HandbookGroup handbookGroup, int programId, HandbookCallback callback) {
        if (handbookGroup.getRemoteId() == null) {
            Log.i(LOG_TAG, ErrorType.IDNil.name());
            // The server request needs the group's remote id, so without one the call fails early
            // with IDNil, still reported through the main thread.
            handler.post(() -> callback.onHandbookRequestCompletion(null, ErrorType.IDNil));
            return;
        }
        // Only the local id is captured for the reply. The reply handler refetches the group
        // through its own access service, because a managed Realm object is bound to the Realm
        // instance that loaded it.
        String localId = handbookGroup.getLocalId();

        executeTransaction(r -> handbookGroup.notifyDataUpdate());

        //add to online handbook group
        handbookNLService.addHandbookToHandbookGroup(programId, handbookGroup.getRemoteId(), (handbookId, errorType) -> {
            if (errorType != null) {
                handler.post(() -> callback.onHandbookRequestCompletion(null, errorType));
                return;
            }
            if (handbookId == null) {
                // A successful reply without a handbook id is reported as DeserializationFailed.
                handler.post(() -> callback.onHandbookRequestCompletion(null, ErrorType.DeserializationFailed));
                return;
            }

            try (TermAccessService local = new TermAccessService()) {
                Handbook handbook = local.fetch(handbookId, Handbook.class);
                HandbookGroup handbookGroup1 = local.fetch(localId, HandbookGroup.class);
                local.executeTransaction(r -> {
                    // The link is set on both sides: the handbook joins the group's list and
                    // points back to the group.
                    handbookGroup1.getHandbooks().add(handbook);
                    handbook.setHandbookGroup(handbookGroup1);
                });
                moveModulesFromFakeTermsToRealTerms(local, handbook.getLocalId());
                // Sorting runs after the move, once fake terms have been merged away.
                local.sortTermsInHandbookGroup(handbookGroup1);

                String handbookLocalId = handbook.getLocalId();
                // Only the handbook's local id string is posted, not the managed object.
                handler.post(() -> callback.onHandbookRequestCompletion(handbookLocalId, null));
            }
        });
    }

    public void fetchRemoteHandbookForMergeProcess(HandbookGroup localHandbookGroup, int programId, HandbookCallback callback) {
        if (localHandbookGroup.getRemoteId() == null) {
            handler.post(() -> callback.onHandbookRequestCompletion(null, ErrorType.IDNil));
            return;
        }

        executeTransaction(r -> localHandbookGroup.notifyDataUpdate());

        // Unlike addHandbookToHandbookGroup, the reply only points the handbook and its terms at
        // the group. The handbook is not added to the group's list, its modules stay in their own
        // terms, and the raw id and error go to the callback.
        String localId = localHandbookGroup.getLocalId();
        //add to online handbook group
        handbookNLService.addHandbookToHandbookGroup(programId, localHandbookGroup.getRemoteId(), (handbookId, type) -> {
            //assign the fetched handbook and its terms to the local handbook group
            if (type == null && handbookId != null) setHandbookGroupForTerms(localId, handbookId);
            handler.post(() -> callback.onHandbookRequestCompletion(handbookId, type));
        });
    }

    private void setHandbookGroupForTerms(String localId, String handbookId) {
        try (HandbookAccessService local = new HandbookAccessService()) {
            // All changes run in one transaction. Terms come from ModelHelper.getTerms over the
            // handbook's modules, and each is pointed at the same group as the handbook.
            local.executeTransaction(r -> {
                Handbook handbook = local.fetch(handbookId, Handbook.class);
                List<Term> terms = ModelHelper.getTerms(handbook.getModules());
                HandbookGroup group = local.fetch(localId, HandbookGroup.class);
                handbook.setHandbookGroup(group);
                for (Term term : terms) {
                    term.setHandbookGroup(group);
                }
            });
        }
    }

    public void mergeModulesInHandbook(Handbook handbookOrigin, Handbook handbookDestination, List<Module> modules) {
        // The origin's modules are first attached to the group's real terms, using this service's
        // own termAccessService, before anything is moved.
        moveModulesFromFakeTermsToRealTerms(termAccessService, handbookOrigin.getLocalId());

        // The remote merge only logs failures; the local merge below runs regardless of its
        // outcome.
        handbookNLService.mergeHandbooks(handbookOrigin, handbookDestination, modules, errorType -> {
            if (errorType != null) Log.i(LOG_TAG, errorType.name());
        });

        executeTransaction(r -> {
            // The deletion list is computed before moving, while the origin still holds every
            // module. Example: if the origin has modules A, B and C, none a module group, and
            // modules is [A], then B and C are deleted and A moves to the destination. Module
            // groups never enter this list.
            List<Module> modulesToDelete = findModulesToDelete(
                    Stream.of(handbookOrigin.getModules())
                            .filter(value -> !value.isModuleGroup())
                            .collect(Collectors.toList()),
                    modules);

            //move modules into destination handbook and remove its parent
            moveModulesToDestinationHandbook(handbookOrigin, handbookDestination, modules);

            deleteModules(modulesToDelete);
            handbookAccessService.delete(handbookOrigin);

            HandbookGroup handbookGroup = handbookDestination.getHandbookGroup();
            // The destination handbook must belong to a group, since that group is marked updated
            // here.
            handbookGroup.notifyDataUpdate();
        });
    }

    private void moveModulesToDestinationHandbook(Handbook handbookOrigin, Handbook handbookDestination, List<Module> modules) {
        for (Module module : modules) {
            handbookOrigin.getModules().remove(module);
            handbookDestination.getModules().add(module);
            // A sub-module is also detached from its parent's sub-module list. Callers must be
            // inside a transaction, as mergeModulesInHandbook is.
            if (module.isSubModule()) module.getParentModule().getSubModules().remove(module);
        }
    }

    private void deleteModules(List<Module> modules) {
        for (Module module : modules) {
            moduleAccessService.delete(module);
        }
    }


    public void doesRemoteHandbookExists(int programID, HandbookNLService.HandbookExistenceCallback callback) {
        // All existence details are forwarded unchanged, posted to the main thread.
        handbookNLService.doesHandbookExist(programID, (exists, uid, examRegulationName, orientationName, numberOfModules, errorType) ->
                handler.post(() -> callback.onExistenceRequestCompletion(exists, uid, examRegulationName, orientationName, numberOfModules, errorType)));
    }

    //endregion

    //region ------------------ INTERFACES ------------------

    public interface HandbookCallback {
        /**
         * In addHandbookToHandbookGroup, the id is a local id and is null on any error.
         */
        void onHandbookRequestCompletion(String handbookID, ErrorType errorType);
    }

    //endregion

    //region ------------------ CONSTRUCTION ------------------

    public HandbookService(Context context) {
        handbookAccessService = new HandbookAccessService();
        termAccessService = new TermAccessService();
        moduleAccessService = new ModuleAccessService();
        handbookGroupAccessService = new HandbookGroupAccessService();

        handbookNLService = new HandbookNLService(context);
        handler = new Handler(context.getMainLooper());
        // Passing this keeps the group service from building its own HandbookService. It is
        // registered below so that close() releases it.
        handbookGroupService = new HandbookGroupService(context, this);
        addClosables(handbookAccessService, termAccessService, moduleAccessService, handbookGroupAccessService, handbookGroupService);
    }

    //endregion

    //region ------------------ OVERRIDDEN METHODS ------------------

    @Override
    public void delete(Model object) {
        Handbook handbook = (Handbook) object;

        //persisted state is lost after deletion
        HandbookGroup handbookGroup = handbook.getHandbookGroup();
        if (handbookGroup != null) {
            executeTransaction(r -> handbookGroup.notifyDataUpdate());
        }

        super.delete(handbook);

        // Once the handbook is gone, a group left with no valid handbook is deleted too, locally
        // and on the server, through handbookGroupService.
        if (handbookGroup != null && isHandbookGroupEmpty(handbookGroup)) {
            handbookGroupService.delete(handbookGroup);
        }
    }

    private boolean isHandbookGroupEmpty(HandbookGroup group) {
        // Null and invalid entries are not counted, so a list holding only a just-deleted handbook
        // counts as empty.
        return Stream.of(group.getHandbooks())
                .filter(handbook -> (handbook != null && handbook.isValid()))
                .count() == 0;
    }

    @Override
    protected void deleteRemote(Model object, RemoteCallback callback) {
        if (REFLECT_CHANGES_ONLINE) {
            handbookNLService.deleteHandbook((Handbook) object, true, errorType -> {
                // The callback is optional; failures are logged at info level before any post.
                if (errorType != null) Log.i(LOG_TAG, errorType.name());
                if (callback != null) {
                    handler.post(() -> callback.onRemoteRequestCompleted(errorType));
                }
            });
        }
    }

    @Override
    protected DataAccessService getAccessService() {
        return handbookAccessService;
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }


    //endregion

    //region ------------------ INTERNAL METHODS ------------------


    private List<Module> findModulesToDelete(List<Module> moduleOrigins, List<Module> modules) {
        // A standalone RealmList, used here as an ordinary in-memory list.
        List<Module> destination = new RealmList<>();

        for (Module module : moduleOrigins) {
            if (!modules.contains(module)) {
                destination.add(module);
            }
        }

        return destination;
    }


    private void moveModulesFromFakeTermsToRealTerms(TermAccessService localTermAccessService, String handbookID) {
        Handbook handbook = localTermAccessService.fetch(handbookID, Handbook.class);
        List<Module> modules = handbook.getModules();

        List<Term> allTerms = new ArrayList<>();
        // Distinct terms of all modules are collected in first-seen order. The contains check
        // keeps a term shared by several modules from being processed twice.
        for (Module module : modules) {
            List<Term> terms = module.getTerms();
            for (Term term : terms) {
                if (!allTerms.contains(term)) {
                    allTerms.add(term);
                }
            }
        }


        //swap each module to real term
        for (Term fake : allTerms) {
            // The handbook must belong to a group; the real term is looked up by the fake term's
            // number within that group.
            String handbookGroupId = handbook.getHandbookGroup().getLocalId();
            Term real = localTermAccessService.findAppropriateTermWithNumber(fake.getNumber(), handbookGroupId, false);

            for (Module module : fake.getModules()) {
                // Each missing module is added in its own transaction, and a module already in the
                // real term is not added again.
                if (!real.getModules().contains(module)) {
                    localTermAccessService.executeTransaction(r -> {
                        real.getModules().add(module);
                    });
                }
            }

            // A fake term is deleted only after its modules have been copied, and only when the
            // lookup returned a different term. Example: if fake term 2 yields the group's own
            // term 2, its modules join that term and the fake is deleted. If the lookup returns
            // the fake itself, it stays.
            if (!fake.equals(real)) {
                localTermAccessService.executeTransaction(r -> {
                    //delete the fake term
                    localTermAccessService.delete(fake);
                });
            }
        }
    }

    //endregion

}
