package org.brivonix.app.logic.datalayers.data_access_layer;

import io.realm.RealmResults;

import java.util.Date;

import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.Handbook;

/**
 * Grants access to persistence layer. Manages saving, fetching, deleting and updating of handbooks.
 */
public class HandbookAccessService extends DataAccessService {

    /**
     * Creates a new handbook with given parameters and saves it.
     *
     * @param remoteId Handbook's remote id.
     * @param name Handbook's name.
     * @param number Handbook's number.
     * @param dateStart Handbook's start date.
     * @param scoreboardToken Token for shared scoreboard.
     * @param scoreboardId ID of shared scoreboard.
     * @param gradeSystem Grade system assigned to a handbook.
     * @return The newly created Handbook.
     */
    public Handbook create(Integer remoteId, String name, String number, Date dateStart, int scoreboardToken, int scoreboardId, GradeSystem gradeSystem) {
        // The handbook is persisted at once, and the object returned by copyToDB is the one to
        // keep using.
        return this.copyToDB(new Handbook(remoteId, name, number, dateStart, scoreboardToken, scoreboardId, gradeSystem));
    }

    /**
     * Fetch all handbooks.
     *
     * @return Results of the query containing all handbooks.
     */
    public RealmResults<Handbook> getAll() {
        // Live results of every handbook, in no particular order.
        return this.getRealm().where(Handbook.class)
                .findAll();
    }

    /**
     * Deletes a handbook.
     *
     * @param handbook Handbook to be deleted.
     */
    public void delete(Handbook handbook){
        // Removal is left to the model's own cascadeDelete.
        handbook.cascadeDelete();
    }

}
