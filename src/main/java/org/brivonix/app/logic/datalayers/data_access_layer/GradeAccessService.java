package org.brivonix.app.logic.datalayers.data_access_layer;

import android.content.Context;

import io.realm.RealmResults;

import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_system.factories.AbstractGradeFactory;
import org.brivonix.app.util.Formatter;

/**
 * Grants access to persistence layer. Manages saving, fetching, deleting and updating of grades.
 */
public class GradeAccessService extends DataAccessService {

    /**
     * Creates a new grade with given parameters.
     *
     * @param mapperId   Grade mapper's remote id.
     * @param points     Number of points.
     * @param notes      Notes explaining grade.
     * @param gradeValue The value of the grade.
     * @param gradeType  The type of grade system you want to use.
     * @return The newly created grade.
     */
    public Grade create(Context context, Integer mapperId, float points, String gradeValue, String notes, GradeSystem gradeType) {
        // The factory is chosen by grade system and builds the grade from the textual value and
        // the points, using the current locale taken from the context.
        AbstractGradeFactory gradeFactory = AbstractGradeFactory.createGradeFactory(gradeType);
        Grade grade = gradeFactory.createGrade(Formatter.getCurrentLocale(context), gradeValue, points);

        // Notes and remote id are set before the grade is handed to copyToDB. Callers get the
        // object copyToDB returns, not this local instance.
        grade.setNotes(notes);
        grade.setRemoteId(mapperId);

        return this.copyToDB(grade);
    }

    /**
     * Creates a new grade with given parameters.
     *
     * @param mapperId        Grade mapper's remote id.
     * @param points          Number of points.
     * @param maxPoints       Maximum number of points for this group of grades.
     * @param gradeNotation   Grade's grade notation e.g. 6.0
     * @return The newly created grade.
     */
    public Grade create(Integer mapperId, float points, float maxPoints, String gradeNotation) {
        return this.copyToDB(new Grade(mapperId, points, maxPoints, gradeNotation));
    }

    /**
     * Saves the grade into database if it is not managed by realm yet.
     *
     * @param grade The grade to be managed.
     * @return Managed grade.
     */
    public Grade save(Grade grade) {
        // isManaged is true once Realm owns the object, so an already stored grade is returned as
        // is without a second write.
        return !grade.isManaged() ? copyToDB(grade) : grade;
    }

    /**
     * Fetch all grades.
     *
     * @return Results of the query containing all grades.
     */
    public RealmResults<Grade> getAll() {
        return this.getRealm().where(Grade.class)
                .findAll();
    }
}
