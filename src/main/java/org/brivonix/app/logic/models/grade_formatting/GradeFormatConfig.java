/*
 * Realm-persisted pair of format systems, one for output grades and one for module grades, keyed
 * by a random UUID string.
 */
package org.brivonix.app.logic.models.grade_formatting;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class GradeFormatConfig extends RealmObject {

    // ------------------ FIELDS ------------------
    @PrimaryKey
    private String localId;

    /**
     * When Realm uses the empty constructor, localId and both systems stay null until the stored
     * values are loaded.
     */
    private GradeFormatSystem gradeOutputFormatSystem;
    private GradeFormatSystem moduleGradeFormatSystem;

    // ------------------ CONSTRUCTORS ------------------
    public GradeFormatConfig() {
    }

    public GradeFormatConfig(GradeFormatSystem outputGradeFormatSystem, GradeFormatSystem moduleGradeFormatSystem) {
        this.gradeOutputFormatSystem = outputGradeFormatSystem;
        this.moduleGradeFormatSystem = moduleGradeFormatSystem;

        // Each constructed config gets a fresh random key, so several saved configs never collide
        // on the primary key.
        this.localId = UUID.randomUUID().toString();
    }

    // ------------------ PUBLIC METHODS ------------------
    public GradeFormatSystem getGradeOutputFormatSystem() {
        return gradeOutputFormatSystem;
    }

    public GradeFormatSystem getModuleGradeFormatSystem() {
        return moduleGradeFormatSystem;
    }
}
