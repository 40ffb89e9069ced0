/*
 * Manages study modules: it creates, edits, groups, enrolls and deletes them in the local Realm
 * store, then mirrors each change to the server through the module network service, logging the
 * results. Term enrolment goes through an owned TermService, closed together with the module
 * access service. Most edits first call onHandbookGroupChanged, so the owning handbook group is
 * notified inside a transaction. Grouping puts sub modules under a parent module and gives the
 * group the sub modules' terms. It then pushes updates for the old sub modules, the new ones and
 * the group itself.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer;

import android.content.Context;
import android.os.Handler;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.ModuleAccessService;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.BulkEditRequest;
import org.brivonix.app.logic.datalayers.network_layer.services.ModuleNLService;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Model;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.util.CollectionHelper;

public class ModuleService extends BLLService {
    private static final String LOG_TAG = "ModuleService";

    private ModuleNLService moduleNLService;
    private ModuleAccessService moduleAccessService;
    /**
     * Owned by this service and closed with it through addClosables; it does all term lookups and
     * enrolments.
     */
    private TermService termService;
    /**
     * Main-looper handler that hands delete results back to the caller on the main thread.
     */
    private final Handler handler;
    private Context context;

    public ModuleService(Context context) {
        this.context = context;
        moduleNLService = new ModuleNLService(context);
        termService = new TermService(context);
        moduleAccessService = new ModuleAccessService();
        handler = new Handler(context.getMainLooper());
        addClosables(moduleAccessService, termService);
    }

    public RealmResults<Module> getAll(){
        return moduleAccessService.getAll();
    }

    public boolean hasModules(){
        return moduleAccessService.hasModules();
    }

    /**
     * Only this overload takes a term number: it is stored on the new module, and the module is
     * also enrolled in that term of the handbook's group. Weighting starts at 1.0 and status at
     * UNDEFINED.
     */
    public Module create(Integer remoteId, String title, String shortTitle, String description, int creditPoints,
                         int term, TypeOfChoice typeOfChoice, Handbook handbook, int sortOrder){
        Module newModule = moduleAccessService.create(remoteId, title, shortTitle, description,
                creditPoints, term, typeOfChoice, 1.0F, Status.UNDEFINED, sortOrder);
        // The module is attached to its handbook and the handbook group notified in one
        // transaction, before the server is told.
        executeTransaction((realm) -> {
            handbook.getModules().add(newModule);
            HandbookGroup handbookGroup = handbook.getHandbookGroup();
            handbookGroup.notifyDataUpdate();
        });

        // crate and add the modules to the network
        boolean removeMappedModule = true;
        moduleNLService.addNewModule(newModule, removeMappedModule, this::logResult);

        // add the module to the selected term
        Handbook termsHandbook = handbook;
        int selectedTerm = term;
        // For example, term 3 looks up the term numbered 3 in the handbook's group, and the module
        // is added to it.
        Term currentTerm = termService.getTermWithNumber(selectedTerm, termsHandbook.getHandbookGroup(), true);
        termService.addModuleToTerm(newModule, currentTerm, this::logResult);
        return newModule;
    }

    public Module create(Integer remoteId, String title, String shortTitle, String description, float creditPoints,
                         TypeOfChoice typeOfChoice, Handbook handbook, int sortOrder){
        // Passes 1 in place of the term number and enrolls in no term; weighting is fixed at 1.0.
        Module newModule = moduleAccessService.create(remoteId, title, shortTitle, description,
                creditPoints, 1, typeOfChoice, 1.0F, Status.UNDEFINED, sortOrder);
        executeTransaction((realm) -> {
            handbook.getModules().add(newModule);
            HandbookGroup handbookGroup = handbook.getHandbookGroup();
            handbookGroup.notifyDataUpdate();
        });

        // crate and add the modules to the network
        boolean removeMappedModule = true;
        moduleNLService.addNewModule(newModule, removeMappedModule, this::logResult);
        return newModule;
    }

    public Module create(Integer remoteId, String title, String shortTitle, String description, float creditPoints,
                         TypeOfChoice typeOfChoice, float weighting, Handbook handbook, int sortOrder){
        // Same as the overload above, but the caller supplies the weighting.
        Module newModule = moduleAccessService.create(remoteId, title, shortTitle, description,
                creditPoints, 1, typeOfChoice, weighting, Status.UNDEFINED, sortOrder);
        executeTransaction((realm) -> {
            handbook.getModules().add(newModule);
            HandbookGroup handbookGroup = handbook.getHandbookGroup();
            handbookGroup.notifyDataUpdate();
        });

        // crate and add the modules to the network
        boolean removeMappedModule = true;
        moduleNLService.addNewModule(newModule, removeMappedModule, this::logResult);
        return newModule;
    }

    public void update(Module updateModule){
        // Only notifies the handbook group and pushes the module to the server; no local field is
        // written here.
        onHandbookGroupChanged(updateModule.getHandbookGroup());
        boolean removeMappedGrades = true;
        moduleNLService.updateModule(updateModule, removeMappedGrades, this::logResult);
    }

    public void update(BulkEditRequest bulkEditRequest){
        onHandbookGroupChanged(bulkEditRequest.handbookGroup);
        // The lookup takes an array, so the id list is copied into one of matching size.
        Integer[] moduleIdsArray = new Integer[bulkEditRequest.moduleIds.size()];
        moduleIdsArray = bulkEditRequest.moduleIds.toArray(moduleIdsArray);
        List<Module> moduleList = moduleAccessService.getWithRemoteIds(moduleIdsArray);

        // update all of the local modules
        try (ModuleAccessService accessService = new ModuleAccessService()) {
            // A separate access service runs this transaction and is closed once it ends.
            accessService.executeTransaction((realm) -> {
                for(Module module : moduleList){
                    // A null request field leaves that property unchanged: a request with only a
                    // title set renames every listed module and changes nothing else.
                    if(bulkEditRequest.title != null){
                        module.setTitle(bulkEditRequest.title);
                    }
                    if(bulkEditRequest.shortTitle != null){
                        module.setShortTitle(bulkEditRequest.shortTitle);
                    }
                    if(bulkEditRequest.descriptionText != null){
                        module.setDescription(bulkEditRequest.descriptionText);
                    }
                    if(bulkEditRequest.creditPoints != null){
                        module.setCreditPoints(bulkEditRequest.creditPoints);
                    }
                    if(bulkEditRequest.suggestedSemester != null){
                        module.setSuggestedTerm(bulkEditRequest.suggestedSemester);
                    }
                    if(bulkEditRequest.typeOfChoice != null){
                        module.setTypeOfChoice(bulkEditRequest.typeOfChoice);
                    }
                    if(bulkEditRequest.weighting != null){
                        module.setWeighting(bulkEditRequest.weighting);
                    }
                    if(bulkEditRequest.status != null){
                        module.setStatus(bulkEditRequest.status);
                    }
                    if(bulkEditRequest.notes != null){
                        module.setNotes(bulkEditRequest.notes);
                    }
                    if(bulkEditRequest.gradeSectionId != null){
                        module.setGradeSectionId(bulkEditRequest.gradeSectionId);
                    }
                    if(bulkEditRequest.trysCount != null){
                        module.setTriesCount(bulkEditRequest.trysCount);
                    }
                }
            });
        }

        // update the modules on the network
        moduleNLService.updateModules(bulkEditRequest, this::logResult);
    }

    /**
     * newSubModules must not be empty, since the handbook comes from its first element. Credit
     * points are summed: sub modules worth 5 and 7.5 give a group worth 12.5. The group is created
     * as OBLIGATORY with sort order 0 and then filled through updateModuleGroup.
     */
    public Module createModuleGroup(String newTitle, String shortTitle, List<Module> newSubModules){
        // sum up the credit points of all sub modules
        final float sumCreditPoints = Stream.of(newSubModules)
                .reduce(0f, (a,b) -> a + b.getCreditPoints());

        // create an empty module group without sub modules
        Module group = this.create(null, newTitle, shortTitle, "",
                sumCreditPoints,
                TypeOfChoice.OBLIGATORY,
                getBestHandbook(newSubModules),
                0);

        // set the sub modules and set it as the parent group
        this.updateModuleGroup(group, newTitle, shortTitle, newSubModules);
        // The group's handbook group is notified again once the sub modules are attached.
        onHandbookGroupChanged(group.getHandbookGroup());
        return group;
    }

    /**
     * The current sub modules are copied before the transaction clears them, so they can still be
     * pushed to the server afterwards. Network calls follow in order: old sub modules, then the
     * group's term changes, then new sub modules, then the group itself.
     */
    public void updateModuleGroup(Module moduleGroup, String newTitle, String newShortTitle, List<Module> newSubModules){
        // gather all modules that should be notified
        List<Module> modulesToNotify = new ArrayList<>(moduleGroup.getSubModules());

        // commit changes to local data base
        boolean removeMappedGrades = true;
        try (ModuleAccessService accessService = new ModuleAccessService()) {
        accessService.executeTransaction((r) -> {
            // update the moduleGroup
            moduleGroup.setTitle(newTitle);
            moduleGroup.setShortTitle(newShortTitle);
            moduleGroup.setHandbook(getBestHandbook(newSubModules));

            // set the submodules to be part of the new moduleGroup
            moduleGroup.getSubModules().clear();
            // Duplicates are dropped, and each module is taken out of its old parent's sub module
            // list before being added here.
            List<Module> uniqueSubModules = CollectionHelper.removeDuplicates(newSubModules);
            removeFromCurrentModuleGroup(uniqueSubModules);
            moduleGroup.getSubModules().addAll(uniqueSubModules);
            HandbookGroup handbookGroup = moduleGroup.getHandbookGroup();
            if (handbookGroup != null) {
                handbookGroup.notifyDataUpdate();
            }
            });
        }

        // notify old sub modules
        for(Module module : modulesToNotify){
            moduleNLService.updateModule(module ,removeMappedGrades, this::logResult);
        }

        // remove the terms that have been linked with the submodules
        termService.removeModuleFromAllTerms(moduleGroup);

        // After leaving all its old terms, the group is enrolled in every term of its new sub
        // modules, each term once.
        List<Term> allTermsToAdd = getTerms(newSubModules);
        for(Term term : allTermsToAdd){
            termService.addModuleToTerm(moduleGroup, term, this::logResult);
        }

        // notify new sub modules
        for(Module module : newSubModules){
            moduleNLService.updateModule(module, removeMappedGrades, this::logResult);
        }

        // use the group object itself as an argument to update its new sub modules and title
        moduleNLService.updateModule(moduleGroup, removeMappedGrades, this::logResult);
    }

    private void removeFromCurrentModuleGroup(List<Module> newSubModules) {
        // Only modules that already have a parent are touched. This writes Realm objects, so it
        // relies on the caller's transaction.
        for(Module subModule : Stream.of(newSubModules).filter(Module::isSubModule).collect(Collectors.toList())){
            subModule.getParentModule().getSubModules().remove(subModule);
        }
    }

    public void dissolveModuleGroup(Module moduleGroup) {
        onHandbookGroupChanged(moduleGroup.getHandbookGroup());
        // Each sub module loses its parent in its own transaction and is pushed with update before
        // the group is deleted.
        for(Module subModule : moduleGroup.getSubModules()){
            this.executeTransaction((r) -> {
                subModule.setParentModule(null);
            });
            this.update(subModule);
        }

        // The server delete starts while the group is still a valid Realm object; deleteFromRealm
        // comes last.
        deleteRemote(moduleGroup, this::logResult);
        this.executeTransaction((r) -> {
            moduleGroup.deleteFromRealm();
        });
    }

    /**
     * Drops all current term enrolments, then enrolls in the suggested term when it is above 0
     * (suggested term 2 picks term 2 of the handbook group), otherwise in defaultTerm. The
     * enrolment result is ignored.
     */
    public void selectElectiveModule(Module elective, Term defaultTerm) {
        termService.executeTransaction((r) -> {
            elective.getTerms().clear();
        });

        // enroll the module in the default term or in the suggested term if specified
        Term termToEnroll = (elective.getSuggestedTerm() > 0) ? termService.getTermWithNumber(elective.getSuggestedTerm(), elective.getHandbookGroup(), true) : defaultTerm;
        termService.addModuleToTerm(elective, termToEnroll, response -> {});
    }

    public void selectElectiveModule(Module elective){
        // Without a given term, term 1 of the module's handbook group is used.
        Term firstTerm = termService.getTermWithNumber(1, elective.getHandbookGroup(), true);
        selectElectiveModule(elective, firstTerm);
    }

    public void deselectElectiveModule(Module elective) {
        termService.removeModuleFromAllTerms(elective);
    }

    @Override
    public void delete(Model model) {
        // Models that are not modules are deleted without notifying a handbook group.
        if(model instanceof Module){
            onHandbookGroupChanged(((Module) model).getHandbookGroup());
        }
        super.delete(model);
    }

    @Override
    protected void deleteRemote(Model model, RemoteCallback callback) {
        boolean removeMappedGrades = true;
        // Every result is logged; a given callback is posted to the main looper.
        moduleNLService.deleteModule((Module) model, removeMappedGrades, errorType -> {
            this.logResult(errorType);
            if(callback == null) return;
            handler.post(() -> callback.onRemoteRequestCompleted(errorType));
        });
    }

    private void onHandbookGroupChanged(HandbookGroup handbookGroup){
        // A null group is ignored; otherwise the notification runs inside this service's
        // transaction.
        if(handbookGroup == null) return;
        beginTransaction();
        handbookGroup.notifyDataUpdate();
        commitTransaction();
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected DataAccessService getAccessService() {
        return moduleAccessService;
    }

    public void deleteModuleFromHandbook(Module module) {
        // The handbook group is notified and term links removed while the module still exists;
        // delete runs last.
        onHandbookGroupChanged(module.getHandbookGroup());
        termService.removeModuleFromAllTerms(module);
        delete(module);
    }

    public void syncAllModules() {
        // Pushes every module first, then each grade of each module, through a GradeService that
        // is closed at the end.
        List<Module> modules = getAll();
        for (Module module : modules) {
            update(module);
        }
        try (GradeService gradeService = new GradeService(context)){
            for(Module module : modules){
                if(module.getGrades().isEmpty()) continue;
                for(Grade grade : module.getGrades()){
                    gradeService.updateRemote(grade);
                }
            }
        }
    }

    private List<Term> getTerms(List<Module> modules){
        // A term shared by several modules appears once in the result.
        List<Term> myTerms = new ArrayList<>();
        for(Module module : modules){
            myTerms.addAll(module.getTerms());
        }
        return CollectionHelper.removeDuplicates(myTerms);
    }

    private Handbook getBestHandbook(List<Module> newSubModules) {
        // Throws IndexOutOfBoundsException on an empty list; the first sub module's handbook
        // serves the whole group.
        return newSubModules.get(0).getHandbook();
    }

    public Module getWithLocalId(String localId) {
        return moduleAccessService.getWithLocalId(localId);
    }
}
