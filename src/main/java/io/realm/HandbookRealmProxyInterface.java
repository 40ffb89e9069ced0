/*
 * Declares Realm accessors for a handbook describing a study program: program, degree, university
 * and course ids with their titles, a publication date, credit and grade systems, a hidden flag,
 * credit points, a language, metadata, its modules and the owning handbook group.
 */
package io.realm;

public interface HandbookRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    /**
     * Numeric ids are primitive ints, so an unset one reads as 0, never null.
     */
    public int realmGet$programId();
    public void realmSet$programId(int value);
    public java.lang.String realmGet$title();
    public void realmSet$title(java.lang.String value);
    /**
     * The degree is stored as two ints plus a title and an abbreviation string.
     */
    public int realmGet$programDegree();
    public void realmSet$programDegree(int value);
    public int realmGet$programDegreeInfo();
    public void realmSet$programDegreeInfo(int value);
    public java.lang.String realmGet$programDegreeTitle();
    public void realmSet$programDegreeTitle(java.lang.String value);
    public java.lang.String realmGet$programDegreeAbbreviation();
    public void realmSet$programDegreeAbbreviation(java.lang.String value);
    public int realmGet$universityId();
    public void realmSet$universityId(int value);
    public java.lang.String realmGet$universityTitle();
    public void realmSet$universityTitle(java.lang.String value);
    public java.lang.String realmGet$universityShortTitle();
    public void realmSet$universityShortTitle(java.lang.String value);
    public int realmGet$courseId();
    public void realmSet$courseId(int value);
    public java.lang.String realmGet$courseTitle();
    public void realmSet$courseTitle(java.lang.String value);
    public java.util.Date realmGet$publicationDate();
    public void realmSet$publicationDate(java.util.Date value);
    public int realmGet$creditPointsSystem();
    public void realmSet$creditPointsSystem(int value);
    public int realmGet$gradeSystem();
    public void realmSet$gradeSystem(int value);
    public boolean realmGet$hidden();
    public void realmSet$hidden(boolean value);
    /**
     * Credit points are an int here, while the handbook group stores its own as a float.
     */
    public int realmGet$creditPoints();
    public void realmSet$creditPoints(int value);
    public java.lang.String realmGet$language();
    public void realmSet$language(java.lang.String value);
    public org.brivonix.app.logic.models.ModelMetaData realmGet$metaData();
    public void realmSet$metaData(org.brivonix.app.logic.models.ModelMetaData value);
    /**
     * Modules form a RealmList and handbookGroup is a single link, so a handbook holds many
     * modules but points to one group.
     */
    public io.realm.RealmList<org.brivonix.app.logic.models.Module> realmGet$modules();
    public void realmSet$modules(io.realm.RealmList<org.brivonix.app.logic.models.Module> value);
    public org.brivonix.app.logic.models.HandbookGroup realmGet$handbookGroup();
    public void realmSet$handbookGroup(org.brivonix.app.logic.models.HandbookGroup value);
}
