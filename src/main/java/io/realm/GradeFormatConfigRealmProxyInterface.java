/*
 * Declares Realm accessors for a grade formatting configuration: a local id and two separate links
 * to GradeFormatSystem records, one for grade output and one for module grades.
 */
package io.realm;

public interface GradeFormatConfigRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem realmGet$gradeOutputFormatSystem();
    public void realmSet$gradeOutputFormatSystem(org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem value);
    public org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem realmGet$moduleGradeFormatSystem();
    public void realmSet$moduleGradeFormatSystem(org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem value);
}
