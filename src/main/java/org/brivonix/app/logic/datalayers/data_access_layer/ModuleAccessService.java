package org.brivonix.app.logic.datalayers.data_access_layer;

import io.realm.RealmResults;

import java.util.List;

import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.GlobalAverageGradeDeserializer;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Module;

/**
 * Grants access to persistence layer. Manages saving, fetching, deleting and updating of modules.
 */
public class ModuleAccessService extends DataAccessService {

    /**
     * Creates a new module with given parameters and saves it.
     *
     * @param assignmentRemoteId Term module's assignment id.
     * @param assignmentLocalId  Term module's assignment local id.
     * @param name               Term module's name.
     * @param code               Term module's code.
     * @param ects               Term module's ects.
     * @param semesterNumber     Module's semester number.
     * @param type               Module type. Either obligatory or elective.
     * @param weighting          Module weighting.
     * @param moduleStatus       Module's status.
     * @param gradeSectionId     Module's grade section id.
     * @return The newly created Module.
     */
    public Module create(Integer assignmentRemoteId, String assignmentLocalId, String name, String code, float ects, int semesterNumber, TypeOfChoice type, float weighting, Status moduleStatus, int gradeSectionId) {
        // The constructor takes no weighting, so it is set separately before persisting.
        Module module = new Module(assignmentRemoteId, assignmentLocalId, name, code, ects, semesterNumber, type, moduleStatus, gradeSectionId);
        module.setWeighting(weighting);
        return this.copyToDB(module);
    }

    /**
     * Creates a new empty module. Useful if you just need an empty object that will be filled later.
     *
     * @return The newly created empty Module.
     */
    public Module createEmpty(){
        // Placeholder values: no ids, name or code, ects and semester -1, weighting 1, OBLIGATORY,
        // UNDEFINED and grade section 0. The module is persisted immediately.
        return this.create(null, null, null, null, -1, -1, TypeOfChoice.OBLIGATORY, 1, Status.UNDEFINED, 0);
    }

    /**
     * Updates module's global average grade.
     *
     * @param module             Module to be updated.
     * @param newGlobalAvgGrade   New global average grade.
     * @return Module with updated global average grade.
     */
    public Module updateGlobalModuleGrade(Module module, GlobalAverageGradeDeserializer.GlobalModuleGrade newGlobalAvgGrade) {
        this.beginTransaction();
        // The first call creates a grade holding the points and links it. Later calls only update
        // the points of the linked grade, so a module never gets a second global grade here.
        if (module.getGlobalAverageGrade() == null) {
            // copyToRealm returns the managed copy, and that copy, not the new object, is what the
            // module links to.
            Grade grade = this.getRealm().copyToRealm(new Grade(1, newGlobalAvgGrade.getPoints()));
            module.setGlobalAverageGrade(grade);
        } else {
            module.setGlobalAverageGradePoints(newGlobalAvgGrade.getPoints());
        }
        this.commitTransaction();

        return module;
    }

    /**
     * Set module's grade section id.
     *
     * @param module         Module to be updated.
     * @param gradeSectionId New grade section id.
     * @return Module with updated grade section id.
     */
    public Module setGradeSectionId(Module module, int gradeSectionId) {
        this.beginTransaction();
        // The module is managed, so the setter must run between begin and commit.
        module.setGradeSectionId(gradeSectionId);
        this.commitTransaction();

        return module;
    }

    /**
     * Fetch module with remote id.
     *
     * @param remoteId Module's remote id.
     * @return Module.
     */
    public Module getWithRemoteID(int remoteId) {
        // Matches the linked metaData remote id, returning null when no module has it.
        return this.getRealm().where(Module.class)
                .equalTo("metaData.remoteId", remoteId)
                .findFirst();
    }

    /**
     * Fetch modules with remote ids.
     *
     * @param remoteIds Modules' remote ids.
     * @return Modules.
     */
    public List<Module> getWithRemoteIds(Integer[] remoteIds) {
        // Live results typed as a List. Ids with no matching module simply add nothing.
        return this.getRealm().where(Module.class)
                .in("metaData.remoteId", remoteIds)
                .findAll();
    }

    /**
     * Fetches one module based on the local ID.
     *
     * @param localId Local ID of the module.
     * @return Module based on the local ID.
     */
    public Module getWithLocalId(String localId) {
        return this.getRealm().where(Module.class)
                .equalTo("localId", localId)
                .findFirst();
    }

    /**
     * Fetch all modules.
     *
     * @return Results of the query containing all modules.
     */
    public RealmResults<Module> getAll() {
        return this.getRealm().where(Module.class)
                .findAll();
    }

    /**
     * Check if there are any modules already in the database.
     *
     * @return True if Module objects have been persisted in the realm database.
     */
    public boolean hasModules() {
        // findFirst answers the question without counting every module.
        return this.getRealm().where(Module.class)
                .findFirst() != null;
    }

    /**
     * Deletes a module.
     *
     * @param module Module to be deleted.
     */
    public void delete(Module module){
        module.cascadeDelete();
    }

}
