package org.brivonix.app.logic.datalayers.data_access_layer;

import io.realm.RealmList;
import io.realm.RealmResults;

import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.GradeSection;
import org.brivonix.app.logic.models.HandbookGroup;

/**
 * Grants access to persistence layer. Manages saving, fetching, deleting and updating of handbook groups.
 */
public class HandbookGroupAccessService extends DataAccessService {

    /**
     * Creates a new handbook group with given parameters and saves it.
     *
     * @param remoteId          Handbook group's remote id.
     * @param name              Handbook group's name.
     * @param globalAverageGrade   Handbook group's average grade.
     * @return The newly created handbook group.
     */
    public HandbookGroup create(Integer remoteId, String name, int globalAverageGrade) {
        return this.copyToDB(new HandbookGroup(remoteId, name, globalAverageGrade));
    }

    /**
     * Fetches one group based on remote id. Method is not safe and may result in null if group is not found.
     *
     * @param remoteId Group's remote id
     * @return Fetched group.
     */
    public HandbookGroup get(int remoteId) {
        // Matches on the remote id inside the linked metaData object. findFirst yields null when
        // no group has that id, and the first match when several do.
        return this.getRealm().where(HandbookGroup.class)
                .equalTo("metaData.remoteId", remoteId)
                .findFirst();
    }

    /**
     * Fetches one group based on local id. Method is not safe and may result in null if group is not found.
     *
     * @param localId Group's local id
     * @return Fetched group.
     */
    public HandbookGroup get(String localId) {
        // Same lookup by localId, returning null when none matches.
        return this.getRealm().where(HandbookGroup.class)
                .equalTo("localId", localId)
                .findFirst();
    }

    /**
     * Fetch all handbook groups.
     *
     * @return Results of the query containing all handbook groups.
     */
    public RealmResults<HandbookGroup> getAll() {
        return this.getRealm().where(HandbookGroup.class)
                .findAll();
    }

    /**
     * Updates goal grade.
     *
     * @param handbookGroup    Handbook group to be updated.
     * @param newGoalGradeGrade New goal grade.
     * @return handbook group with updated goal grade.
     */
    public HandbookGroup updateGoalGrade(HandbookGroup handbookGroup, Grade newGoalGradeGrade) {
        // Removing the old goal grade and linking the new one run in the same transaction, so
        // readers never see the group pointing at a deleted grade.
        this.executeTransaction((realm) -> {
            // delete the old goal grade
            if (handbookGroup.getGoalGrade() != null) {
                handbookGroup.getGoalGrade().cascadeDelete();
            }

            // copyToRealmOrUpdate inserts or updates by primary key and returns the managed
            // instance. That instance, not the argument, is linked to the group.
            handbookGroup.setGoalGrade(getRealm().copyToRealmOrUpdate(newGoalGradeGrade));
        });

        return handbookGroup;
    }

    /**
     * Updates grade sections.
     *
     * @param handbookGroup       Handbook group to be updated.
     * @param newHandbookSections New grade sections.
     */
    public void updateGradeSections(HandbookGroup handbookGroup, RealmList<GradeSection> newHandbookSections) {
        // The group is managed, so its section list may only be replaced inside a transaction.
        this.executeTransaction((realm) -> handbookGroup.setGradeSections(newHandbookSections));
    }

    /**
     * Deletes handbook group.
     *
     * @param handbookGroup Handbook group to be deleted.
     */
    public void delete(HandbookGroup handbookGroup) {
        handbookGroup.cascadeDelete();
    }
}
