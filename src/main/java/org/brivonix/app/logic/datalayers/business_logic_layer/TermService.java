package org.brivonix.app.logic.datalayers.business_logic_layer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.realm.RealmResults;

import java.util.List;

import javax.annotation.Nullable;

import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.TermAccessService;
import org.brivonix.app.logic.datalayers.network_layer.services.TermNLService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Model;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.interfaces.ModuleVisibilityEvaluator;
import org.brivonix.app.util.ModelHelper;

/**
 * Keeps module membership in terms in the local store and mirrors changes through termNLService.
 * The term numbered Integer.MAX_VALUE is the no-term, which holds modules assigned to no term and
 * is never sent to the remote.
 */
public class TermService extends BLLService {

    private TermAccessService termAccessService;
    private TermNLService termNLService;
    private final Handler handler;

    private static final String LOG_TAG = "TermService";

    public TermService(Context context) {
        termAccessService = new TermAccessService();
        termNLService = new TermNLService(context);
        handler = new Handler(context.getMainLooper());
        addClosables(termAccessService);
    }

    public Term create(@Nullable Integer remoteId, int number, HandbookGroup handbookGroup) {
        return termAccessService.create(number, handbookGroup);
    }

    public RealmResults<Term> getAll() {
        return termAccessService.getAll();
    }

    public Term getTermWithNumber(int number, HandbookGroup handbookGroup, boolean isModuleGroupEligible) {
        return termAccessService.findAppropriateTermWithNumber(number, handbookGroup.getLocalId(), isModuleGroupEligible);
    }

    /**
     * Does nothing when the module is already in the term. Local changes are made without waiting
     * for the remote result, which is posted to the main thread.
     */
    public void addModuleToTerm(Module module, Term term, RemoteCallback callback) {
        // if module already in Term
        if (term.getModules().contains(module)) {
            return;
        }

        removeFromNoTerm(module);

        // put module to term
        executeTransaction(realm -> term.getModules().add(module));

        // The no-term stays local, and the callback is not invoked on this path.
        if (term.getNumber() == Integer.MAX_VALUE) {
            onModuleAddedToTerm(module, term);
            return;
        }

        termNLService.addModuleToTerm(module, term.getNumber(), true, errorType -> {
            if (errorType != null) {
                Log.i(LOG_TAG, errorType.name());
            }
            handler.post(() -> callback.onRemoteRequestCompleted(errorType));
        });

        onModuleAddedToTerm(module, term);
    }

    /**
     * Only the first term is checked. addToNoTerm runs only once a module has no other term, so
     * the no-term is its sole entry there.
     */
    private void removeFromNoTerm(Module module) {

        // module is currently in the no-term (number Integer.MAX_VALUE)
        if (!module.getTerms().isEmpty() && module.getTerms().get(0).getNumber() == Integer.MAX_VALUE) {

            // remove from the no-term
            executeTransaction(realm -> {
                Term term = module.getTerms().remove(0);
            });
        }
    }

    /**
     * Removal from the no-term is local only. For a real term the remote request is sent first and
     * the local list is changed right after.
     */
    public void removeModuleFromTerm(Module module, Term term, RemoteCallback callback) {

        if(term.getNumber() == Integer.MAX_VALUE) {
            removeFromNoTerm(module);
        } else {
            termNLService.removeModuleFromTerm(module, term.getNumber(), true, errorType -> handler.post(() -> callback.onRemoteRequestCompleted(errorType)));
            executeTransaction(realm -> term.getModules().remove(module));
        }

        // A module is never left without a term. Removing its last one, say term 3, puts it in the
        // no-term.
        if (module.getTerms().isEmpty()) {
            addToNoTerm(module);
        }

        onModuleRemovedFromTerm(module, term);
    }

    public void removeModuleFromAllTerms(Module module) {
        List<Term> moduleTerms = module.getTerms();
        // Numbers are captured before the list is emptied. The no-term is left out because it is
        // never sent to the remote.
        int[] moduleTermNumbers = Stream.of(moduleTerms).mapToInt(Term::getNumber).filter(num -> num != Integer.MAX_VALUE).toArray();

        // Each removal is committed before onModuleRemovedFromTerm runs, so its count of sibling
        // sub-modules still in that term excludes this module.
        while (!moduleTerms.isEmpty()) {
            // store local
            beginTransaction();
            Term term = moduleTerms.remove(0);
            commitTransaction();

            onModuleRemovedFromTerm(module, term);
        }

        // onRemote
        for (int termNumber : moduleTermNumbers) {
            // network remove from term
            termNLService.removeModuleFromTerm(module, termNumber, true, this::logResult);
        }

        addToNoTerm(module);
    }

    private void addToNoTerm(Module module) {
        Term noTerm = getTermWithNumber(Integer.MAX_VALUE, module.getHandbook().getHandbookGroup(), false);
        executeTransaction(realm -> noTerm.getModules().add(module));
    }

    /**
     * Moves a Module that is part of a ModuleGroup.
     *
     * @param fromIndex  from where the Module originates
     * @param toIndex    where the Module should be dropped
     * @param parentMod  parent ModuleGroup
     * @param fromTerm   from where the module originates
     * @param toTerm     to where the Module should be dropped
     */
    public void moveSubModule(Module subModule, Term fromTerm, int fromIndex, Term toTerm, int toIndex, Module parentMod) {

        // move subModule insert into top level of Term module list
        moveVisibleModule(fromTerm, subModule, fromIndex, toTerm, toIndex,
                ( groupModule ) -> groupModule.getParentModule() != null &&
                        groupModule.getParentModule().equals(parentMod) );
    }

    /**
     * Moves a Module that is a top layer Module in the Term module list.
     *
     * @param fromTerm source Term
     * @param fromIndex from where the Module originates in the Term module list
     * @param toTerm target Term
     * @param toIndex target index in the Term module list
     * @param module the Module
     */
    public void moveVisibleModule(Term fromTerm, Module module, int fromIndex, Term toTerm, int toIndex,
                                                       ModuleVisibilityEvaluator visibilityEvaluator) {
        // nothing changes
        if (fromTerm.equals(toTerm) && fromIndex == toIndex)
            return;

        // local move inside local Term Module list, respecting ModuleGroups
        moveModuleLocally(fromTerm, module, fromIndex, toTerm, toIndex, visibilityEvaluator);

        // move subModules (if any)
        moveSubModules(module, fromTerm, toTerm);

        // update parent modules in both Terms
        onModuleRemovedFromTerm(module, fromTerm);
        // Runs after the removal, so a parent group dropped from fromTerm for lacking sub-modules
        // is re-added to toTerm when needed.
        onModuleAddedToTerm(module, toTerm);

        // move module on remote
        moveModuleOnRemote(module, fromTerm, toTerm);
    }

    /**
     * toIndex counts only modules the evaluator accepts and is mapped to that module's position in
     * the full list. An empty visible list or an index past its end appends. Dropping a module on
     * itself changes nothing.
     */
    private void moveModuleLocally(Term from, Module module, int fromIndex, Term to, int toIndex,
                               ModuleVisibilityEvaluator visibilityEvaluator) {
        List<Module> fromModuleList = from.getModules();
        List<Module> toModuleList = to.getModules();

        List<Module> visibleToModules = ModelHelper.getVisibleModules(toModuleList, visibilityEvaluator);

        // if toIndex out of bounds
        if (visibleToModules.isEmpty() || toIndex >= visibleToModules.size()) {

            // add module to end of toModulelist
            executeTransaction(realm -> {
                fromModuleList.remove(module);
                toModuleList.add(module);
            });

            return;
        }

        // get module that is currently selected at toIndex
        Module toIndexMod = visibleToModules.get(toIndex);

        // drop on same module
        if (toIndexMod.equals(module)) {
            return;
        }

        // remove module from old Term & insert module to position
        executeTransaction(realm -> {
            fromModuleList.remove(module);
            int overIndex = toModuleList.indexOf(toIndexMod);

            // Moving down within one term inserts after the target. For [A,B,C] with A moved to 2,
            // removal leaves [B,C], C is at 1, and inserting at 2 gives [B,C,A].
            if (from.equals(to) && toIndex > fromIndex)
                overIndex = overIndex + 1;

            toModuleList.add(overIndex, module);
        });
    }

    /**
     * Iterates through the subModules of the module and moves the subModules that are currently in the fromTerm
     * module list to the toTerm module list.
     *
     * @param module the ModuleGroup
     * @param fromTerm the Term, in which's module list the ModuleGroup is currently located
     * @param toTerm the Term that the ModuleGroup will be moved to
     */
    private void moveSubModules(Module module, Term fromTerm, Term toTerm) {

        // Only module groups have sub-modules. Each sub-module still in fromTerm is moved through
        // the public remove and add calls, which also reach the remote and only log errors.
        if (!module.isModuleGroup()) {
            return;
        }

        List<Module> subModules = module.getSubModules();

        for (Module subModule : subModules) {

            if (fromTerm.getModules().contains(subModule)) {

                // remove from fromTerm
                removeModuleFromTerm(subModule, fromTerm, this::logResult);

                // add to toTerm
                addModuleToTerm(subModule, toTerm, this::logResult);
            }
        }
    }

    /**
     * Drops the parent group from the term once none of its sub-modules remain there.
     */
    private void onModuleRemovedFromTerm(Module module, Term term) {
        onHandbookGroupChanged(module.getHandbookGroup());

        // parentModules
        Module parentModule = module.getParentModule();

        // remove from term if no subModule contained in term
        if (module.isSubModule() && term.getModules().contains(parentModule)) {
            long containedSubModuleCount = Stream.of(parentModule.getSubModules())
                    .filter(subModule -> subModule.getTerms().contains(term))
                    .count();

            if (containedSubModuleCount > 0)
                return;

            executeTransaction(realm -> term.getModules().remove(parentModule));
        }
    }

    /**
     * Adds the parent group when a sub-module enters a term that lacks it, except for an elective
     * sub-module entering the no-term.
     */
    private void onModuleAddedToTerm(Module module, Term term) {
        if (module.isSubModule() && !term.getModules().contains(module.getParentModule())
                && (term.getNumber() != Integer.MAX_VALUE || module.getTypeOfChoice() != TypeOfChoice.ELECTIVE)) {

            onHandbookGroupChanged(module.getHandbookGroup());

            executeTransaction(realm -> term.getModules().add(module.getParentModule()));
        }
    }

    /**
     * Only membership is sent to the remote, so reordering within one term sends nothing.
     */
    private void moveModuleOnRemote(Module module, Term from, Term to) {
        // no changes for remote
        if (from.equals(to))
            return;

        // move module on remote
        if (from.getNumber() != Integer.MAX_VALUE)
            termNLService.removeModuleFromTerm(module, from.getNumber(), true, this::logResult);
        if (to.getNumber() != Integer.MAX_VALUE)
            termNLService.addModuleToTerm(module, to.getNumber(), true, this::logResult);
    }

    /**
     * There is nothing remote to delete, so success is reported at once. Unlike
     * SystemCalendarService, the callback must not be null.
     */
    @Override
    protected void deleteRemote(Model model, RemoteCallback callback) {
        callback.onRemoteRequestCompleted(null);
    }

    @Override
    protected DataAccessService getAccessService() {
        return termAccessService;
    }

    /**
     * Calls the HandbookGroup's notifyDataUpdate() method
     *
     * @param handbookGroup the HandbookGroup
     */
    private void onHandbookGroupChanged(HandbookGroup handbookGroup) {
        if (handbookGroup == null) {
            return;
        }

        // Wrapped in a write transaction so notifyDataUpdate may change the managed group.
        beginTransaction();
        handbookGroup.notifyDataUpdate();
        commitTransaction();
    }

    /**
     * Sorts the specified modules of a term according to its credit points in ascending order.
     * @param term the term which contains all needed modules.
     */
    public void sortModulesByCredits(Term term) {
        // The sorted copy is collected before clear, since clearing first would empty the source.
        // Lower credits come first.
        executeTransaction(realm -> {
            List<Module> modules = Stream
                .of(term.getModules())
                .sorted((m1, m2) -> Float.compare(m1.getCreditPoints(), m2.getCreditPoints()))
                .collect(Collectors.toList());

                term.getModules().clear();
                term.getModules().addAll(modules);
            }
        );
    }

    /**
     * Sorts the specified modules of a term according to its name in ascending order.
     * @param term the term which contains all needed modules.
     */
    public void sortModulesByName(Term term) {
        executeTransaction(realm -> {
            List<Module> modules = Stream
                .of(term.getModules())
                .sorted((m1, m2) -> {
                    // Missing short titles count as empty and sort first. The comparison is
                    // case-sensitive, so "Zoo" sorts before "art".
                    String title1 = m1.getShortTitle() == null ? "" : m1.getShortTitle();
                    String title2 = m2.getShortTitle() == null ? "" : m2.getShortTitle();

                    return title1.compareTo(title2);
                })
                .collect(Collectors.toList());

                term.getModules().clear();
                term.getModules().addAll(modules);
            }
        );
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }
}
