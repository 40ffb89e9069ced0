/*
 * Declares Realm accessors for a handbook group: metadata, a stored title, grade-format settings,
 * a goal grade, credit data, a term type, an update date, lists of handbooks, grade sections and
 * terms, and details of the last share. Each field has a getter and setter of matching type,
 * through which Realm reads and writes the record.
 */
package io.realm;

public interface HandbookGroupRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public org.brivonix.app.logic.models.ModelMetaData realmGet$metaData();
    public void realmSet$metaData(org.brivonix.app.logic.models.ModelMetaData value);
    public java.lang.String realmGet$storedTitle();
    public void realmSet$storedTitle(java.lang.String value);
    /**
     * Two format fields coexist: a nullable Integer system code and a link to a full
     * GradeFormatConfig object.
     */
    public Integer realmGet$gradeFormatSystem();
    public void realmSet$gradeFormatSystem(Integer value);
    public org.brivonix.app.logic.models.grade_formatting.GradeFormatConfig realmGet$gradeFormatConfig();
    public void realmSet$gradeFormatConfig(org.brivonix.app.logic.models.grade_formatting.GradeFormatConfig value);
    /**
     * Primitive int, so unlike the boxed format code above it cannot be null and reads as 0 when
     * unset.
     */
    public int realmGet$gradeSystem();
    public void realmSet$gradeSystem(int value);
    public org.brivonix.app.logic.models.Grade realmGet$goalGrade();
    public void realmSet$goalGrade(org.brivonix.app.logic.models.Grade value);
    public float realmGet$creditPoints();
    public void realmSet$creditPoints(float value);
    /**
     * Boxed Boolean, like the two share flags below, so it can hold null besides true and false.
     */
    public Boolean realmGet$isCreditsWeightingEnabled();
    public void realmSet$isCreditsWeightingEnabled(Boolean value);
    public int realmGet$termType();
    public void realmSet$termType(int value);
    public java.util.Date realmGet$updatedDate();
    public void realmSet$updatedDate(java.util.Date value);
    /**
     * Handbooks, grade sections and terms are RealmLists of related objects, whereas goal grade
     * and format config are single links.
     */
    public io.realm.RealmList<org.brivonix.app.logic.models.Handbook> realmGet$handbooks();
    public void realmSet$handbooks(io.realm.RealmList<org.brivonix.app.logic.models.Handbook> value);
    public io.realm.RealmList<org.brivonix.app.logic.models.GradeSection> realmGet$gradeSections();
    public void realmSet$gradeSections(io.realm.RealmList<org.brivonix.app.logic.models.GradeSection> value);
    public io.realm.RealmList<org.brivonix.app.logic.models.Term> realmGet$terms();
    public void realmSet$terms(io.realm.RealmList<org.brivonix.app.logic.models.Term> value);
    /**
     * The last-share fields hold the message, address, user name, date and two optional enable
     * flags of the most recent share.
     */
    public java.lang.String realmGet$lastShareMessage();
    public void realmSet$lastShareMessage(java.lang.String value);
    public java.lang.String realmGet$lastShareAddress();
    public void realmSet$lastShareAddress(java.lang.String value);
    public java.lang.String realmGet$lastShareUserName();
    public void realmSet$lastShareUserName(java.lang.String value);
    public java.util.Date realmGet$lastShareDate();
    public void realmSet$lastShareDate(java.util.Date value);
    public java.lang.Boolean realmGet$lastShareAppointmentsEnabled();
    public void realmSet$lastShareAppointmentsEnabled(java.lang.Boolean value);
    public java.lang.Boolean realmGet$lastSharedNotesEnabled();
    public void realmSet$lastSharedNotesEnabled(java.lang.Boolean value);
}
