/*
 * Stores a study handbook as a Realm object: its title, language, publication date, university,
 * course and degree details, credit points and default grade system, plus its modules and an
 * optional handbook group. Modules are kept in a RealmList and handed out through a proxy list
 * that sets or clears each module's back-reference to this handbook as modules are added or
 * removed. Deleting a handbook removes its modules and metadata before the handbook itself. Two
 * handbooks are equal when their local ids match.
 */
package org.brivonix.app.logic.models;

import android.content.Context;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.helper_models.AbstractListProxy;
import org.brivonix.app.ui.interfaces.StringConvertible;
import org.brivonix.app.util.ModelHelper;

/**
 * A handbook holds a title, a language, a publication date, information on
 * the university, course and program degree, its credit points and its
 * default grade system.
 *
 * <p>
 * It uses a RealmList to store its modules.
 *
 * @see Module
 * @see Model
 * @see RealmObject
 * @see RealmList
 */

public class Handbook extends RealmObject implements Model, StringConvertible {

    // Stored informations
    @PrimaryKey
    private String localId;

    /**
     * Holds the remote id, and the remote-id accessors and cascadeDelete all read through it. The
     * full constructor creates it, but the no-argument constructor does not set it up itself.
     */
    private ModelMetaData metaData;
    private boolean hidden;

    private Date publicationDate;

    private String title;
    private String language;

    private String universityTitle;
    private String universityShortTitle;
    private String courseTitle;
    private int programDegree;
    private String programDegreeTitle;
    private String programDegreeAbbreviation;
    private int programDegreeInfo;
    /**
     * Holds the grade system's integer value from getValue(). There is no public setter, so only
     * the full constructor assigns it.
     */
    private int gradeSystem;
    private int creditPoints;
    private int creditPointsSystem;

    private int universityId;
    private int courseId;
    private int programId;

    /**
     * Backing list for the modules. Callers go through getModules so that the proxy keeps each
     * module's handbook link in step.
     */
    private RealmList<Module> modules;
    private HandbookGroup handbookGroup;

    public Handbook() {

    }

    /**
     * Constructs a Handbook object with its remote id, title, language,
     * publication date, credit points, credit points system and default
     * grade system
     */
    public Handbook(final Integer remoteId, final String title,
                    final String language, final Date publicationDate, final int creditPoints,
                    final int creditPointsSystem, final GradeSystem gradeSystem) {

        super();

        setTitle(title);
        setLanguage(language);
        setPublicationDate(publicationDate);
        setCreditPoints(creditPoints);
        // Assigned directly, because the class has no setter for the credit points system.
        this.creditPointsSystem = creditPointsSystem;
        // Throws a NullPointerException if gradeSystem is null, since setDefaultGradeSystem calls
        // getValue on it.
        setDefaultGradeSystem(gradeSystem);
        // Each new handbook starts with an empty module list, which getModules and cascadeDelete
        // then work on.
        this.modules = new RealmList<Module>();
        this.metaData = new ModelMetaData(remoteId);
        // A fresh random UUID becomes the primary key, so handbooks built this way get separate
        // local ids even when they share a remote id.
        this.localId = UUID.randomUUID().toString();
    }

    /*-- Getter / Setter start --*/
    public Date getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(final Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public String getUniversityTitle() {
        return universityTitle;
    }

    public void setUniversityTitle(final String universityTitle) {
        this.universityTitle = universityTitle;
    }

    public String getUniversityShortTitle() {
        return universityShortTitle;
    }

    public void setUniversityShortTitle(final String universityShortTitle) {
        this.universityShortTitle = universityShortTitle;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(final String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getProgramDegreeTitle() {
        return programDegreeTitle;
    }

    public void setProgramDegreeTitle(final String programDegreeTitle) {
        this.programDegreeTitle = programDegreeTitle;
    }

    public String getProgramDegreeAbbreviation() {
        return programDegreeAbbreviation;
    }

    public void setProgramDegreeAbbreviation(final String programDegreeAbbreviation) {
        this.programDegreeAbbreviation = programDegreeAbbreviation;
    }

    public int getCreditPoints() {
        return this.creditPoints;
    }

    public void setCreditPoints(final int creditPoints) {
        this.creditPoints = creditPoints;
    }

    public int getCreditPointsSystem() {
        return creditPointsSystem;
    }

    /**
     * Set the default grade system for the handbook.
     */
    private void setDefaultGradeSystem(final GradeSystem gradingSystem) {
        this.gradeSystem = gradingSystem.getValue();
    }


    public int getUniversityId() {
        return universityId;
    }

    public void setUniversityId(final int universityId) {
        this.universityId = universityId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(final int courseId) {
        this.courseId = courseId;
    }

    public int getProgramId() {
        return programId;
    }

    public void setProgramId(final int programId) {
        this.programId = programId;
    }

    public int getProgramDegree() {
        return programDegree;
    }

    public void setProgramDegree(final int programDegree) {
        this.programDegree = programDegree;
    }

    public int getProgramDegreeInfo() {
        return programDegreeInfo;
    }

    public void setProgramDegreeInfo(final int programDegreeInfo) {
        this.programDegreeInfo = programDegreeInfo;
    }


    /*---- HandbookGroup start ----*/

    public HandbookGroup getHandbookGroup() {
        return handbookGroup;
    }

    public void setHandbookGroup(final HandbookGroup handbookGroup) {
        this.handbookGroup = handbookGroup;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }
    /*-- HandbookGroup end --*/

    /**
     * Returns the remote ID of this handbook.
     */
    public Integer getRemoteID() {
        return this.metaData.getRemoteId();
    }

    /**
     * Sets the remote ID of this handbook.
     */
    public void setRemoteID(final int remoteId) {
        // Takes a primitive int, so unlike the Integer returned by getRemoteID, it cannot set the
        // remote id to null.
        this.metaData.setRemoteId(remoteId);
    }

    @Override
    public String getLocalId() {
        return this.localId;
    }

    @Override
    public void cascadeDelete() {
        // The order is modules first, then metadata, then the handbook itself. Once
        // deleteFromRealm runs, this object's fields, including modules and metaData, can no
        // longer be read.
        ModelHelper.cascadeDeleteList(this.modules);
        this.metaData.cascadeDelete();
        this.deleteFromRealm();
    }

    /**
     * Returns the modules of this handbook.
     */
    public List<Module> getModules() {
        // Each call builds a new proxy around the stored module list. The proxy's add and remove
        // hooks update each module's handbook link.
        return new ModuleListProxy(modules);
    }

    @Override
    public boolean equals(final Object handbook) {
        if (!(handbook instanceof Handbook)) {
            return false;
        }

        Model model = (Model) handbook;
        // Equality needs both objects to be valid Realm objects with the same local id. A handbook
        // that is no longer valid equals nothing, not even itself.
        if (!isValid() || !model.isValid()) {
            return false;
        }

        if (!(handbook instanceof Handbook)) {
            return false;
        }

        if (!getLocalId().equals(model.getLocalId())) {
            return false;
        }

        return true;
    }

    @Override
    public String toString(final Context context) {
        // Uses only the title; the context argument is not read.
        return this.getTitle();
    }

    /**
     * List proxy that keeps the handbook reference of added and removed
     * modules up to date.
     */
    private class ModuleListProxy extends AbstractListProxy<Module> {

        /**
         * Built only by getModules, around the handbook's stored module list.
         */
        ModuleListProxy(final List<Module> list) {
            super(list);
        }

        @Override
        protected void onRemove(final Object o) {
            // Clears the removed module's back-reference so it no longer points at this handbook.
            // The cast assumes the removed object is a Module.
            final Module module = (Module) o;
            module.setHandbook(null);
        }

        @Override
        protected void onAdd(final Module module) {
            // Handbook.this refers to the enclosing handbook, which is why the proxy is declared
            // as an inner class.
            module.setHandbook(Handbook.this);
        }
    }
}
