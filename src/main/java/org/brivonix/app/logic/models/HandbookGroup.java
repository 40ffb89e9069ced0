package org.brivonix.app.logic.models;

import com.annimon.stream.Stream;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.constants.NumberRoundType;
import org.brivonix.app.logic.constants.TermType;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatConfig;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatConfigFactory;
import org.brivonix.app.logic.models.helper_models.AbstractListProxy;
import org.brivonix.app.util.ModelHelper;

/**
 * Represents a collection of handbooks. For example a double-master degree.
 */
public class HandbookGroup extends RealmObject implements Model {

    /**
     * Id for the grade formatting system which round the number to specified number of decimal places
     */
    public static final int GRADE_FORMAT_SYSTEM_ROUND = 1;
    /**
     * Title of the handbook group, provided by the user
     */
    private String storedTitle;

    /**
     * Type of terms used to visit the courses
     */
    private int termType;

    /**
     * The user's goal grade for this group
     */
    private Grade goalGrade;

    /**
     * List of all handbooks covered by this group. First handbook is the main handbook.
     */
    private RealmList<Handbook> handbooks;

    /**
     * The stored credit points. If 0, the credit points of the main handbook are used.
     */
    private float creditPoints;

    /**
     * MetaData of the object
     */
    private ModelMetaData metaData;

    /**
     * List of all visited {@link Term}s
     */
    private RealmList<Term> terms;

    /**
     * Time when this object has been updated
     */
    private Date updatedDate;

    /**
     * Used local Id to uniquely identify table rows
     */
    @PrimaryKey
    private String localId;

    /**
     * Date of the last share
     */
    private Date lastShareDate;

    /**
     * The last share message
     */
    private String lastShareMessage;

    /**
     * The last share address
     */
    private String lastShareAddress;

    /**
     * The last share user
     */
    private String lastShareUserName;

    /**
     * True if notes enabled
     */
    private Boolean lastSharedNotesEnabled;

    /**
     * True if appointments enabled
     */
    private Boolean lastShareAppointmentsEnabled;

    /**
     * Whether grades are weighted by credit points. Null means not set yet.
     */
    private Boolean isCreditsWeightingEnabled;

    /**
     * Configuration of the grade formatting
     */
    private GradeFormatConfig gradeFormatConfig;

    /**
     * Legacy grade format system id, used when no {@link #gradeFormatConfig} is set
     */
    private Integer gradeFormatSystem;

    /**
     * A list of all created {@link GradeSection}.
     */
    private RealmList<GradeSection> gradeSections;

    /**
     * Storage for the grade system
     */
    private int gradeSystem;

    /**
     * Default constructor to make objects managed by realm
     */
    public HandbookGroup() {
    }

    /**
     * Initializes the handbook group.
     */
    public HandbookGroup(Integer remoteId, String storedTitle, int termType) {
        // Every list is created here so that the proxies, getMainHandbook() and cascadeDelete()
        // never see a null list on a new group. A default format config is set, so
        // isModuleGradeRoundingEnabled() takes the config branch and the legacy gradeFormatSystem
        // stays null. Each instance gets a new random localId, which is the primary key and the
        // basis of equals().
        this.storedTitle = storedTitle;
        this.termType = termType;
        this.localId = UUID.randomUUID().toString();
        this.metaData = new ModelMetaData(remoteId);
        this.handbooks = new RealmList<>();
        this.terms = new RealmList<>();
        this.updatedDate = new Date();
        this.gradeFormatConfig = GradeFormatConfigFactory.createDefaultConfig();
        this.gradeSections = new RealmList<>();
    }

    /**
     * User defined (customized) handbook group title.
     */
    public String getStoredTitle() {
        return storedTitle;
    }

    /**
     * The user defined handbook group title.
     */
    public void setStoredTitle(String value) {
        this.storedTitle = value;
    }

    /**
     * Get the value which specifies the type of terms used by this handbook group. Falls back to
     * {@link TermType#Semester} if the stored value is unknown.
     */
    public TermType getTermType() {
        // An unknown stored value makes fromValue return null here, so the getter falls back to
        // Semester instead of returning null.
        TermType termType = TermType.fromValue(this.termType);

        if (termType == null)
            termType = TermType.Semester;

        return termType;
    }

    /**
     * Set the value which specifies the type of terms used by this handbook group. See
     * {@link TermType} for available types.
     *
     * @param value
     *         The value which specifies the type of names used for the visited terms.
     */
    public void setTermType(int value) {
        this.termType = value;
        notifyDataUpdate();
    }

    /**
     * The credit points of this handbook group.
     */
    public float getCreditPoints() {
        // If the stored credit point is 0, use credit points from handbook
        if (this.creditPoints == 0)
            return getMainHandbook().getCreditPoints();

        // Stored value 0 means "not set", so the main handbook's credit points are used. That path
        // throws IllegalStateException when the group has no handbooks. Any non-zero value,
        // including a negative one, is returned as stored.
        return this.creditPoints;
    }

    /**
     * Set the credit points of this handbook group.
     */
    public void setCreditPoints(float value) {
        // Passing 0 brings back the fallback to the main handbook's credit points.
        this.creditPoints = value;
        notifyDataUpdate();
    }

    /**
     * The users goal grade for this handbook
     */
    public Grade getGoalGrade() {
        return goalGrade;
    }

    /**
     * Set the goal grade for this handbook
     */
    public void setGoalGrade(Grade value) {
        this.goalGrade = value;
        notifyDataUpdate();
    }

    /**
     * List of all handbooks which belong to one group.
     */
    public List<Handbook> getHandbooks() {
        // Returns a new proxy around the managed list on each call. Adding through it sets the
        // handbook's back-reference to this group, and the first element is the main handbook.
        return new HandbookListProxy(this.handbooks);
    }

    /**
     * Get the remote Id on the api server.
     */
    public Integer getRemoteId() {
        // Reads through metaData, which the public constructor always sets.
        return this.metaData.getRemoteId();
    }

    /**
     * Set the remote Id on the api server.
     */
    public void setRemoteId(Integer remoteId) {
        this.metaData.setRemoteId(remoteId);
    }

    /**
     * A list of all possible terms.
     */
    public List<Term> getTerms() {
        return new TermListProxy(this.terms);
    }

    /**
     * Set the configuration which controls the grade formatting when a grade value is displayed
     */
    public void setGradeFormatConfig(GradeFormatConfig config) {
        this.gradeFormatConfig = config;
    }

    /**
     * A list of all created {@link GradeSection}.
     */
    public List<GradeSection> getGradeSections() {
        return new GradeSectionListProxy(this.gradeSections);
    }

    /**
     * Add grade sections to realm list directly. Is needed to preserve a unique reference of the
     * list which reference is a property of this
     */
    public void setGradeSections(RealmList<GradeSection> gradeSections) {
        // Clears the stored list in place and refills it through the proxy. This keeps the same
        // RealmList instance as the field and sets each added section's back-reference to this
        // group.
        this.gradeSections.clear();
        this.getGradeSections().addAll(gradeSections);
    }

    /**
     * Check if the other object has the same id
     */
    @Override
    public boolean equals(Object object) {
        // Two groups are equal only when both are still valid Realm objects and share the same
        // localId. A deleted or invalid object never equals anything, not even itself.
        return object != null &&
                object instanceof Model &&
                //Check if both object are valid. If one of them is invalid,
                //they are considered as not equal
                isValid() &&
                ((Model) object).isValid() &&
                object instanceof HandbookGroup &&
                getLocalId().equals(((Model) object).getLocalId());
    }

    @Override
    public String getLocalId() {
        return localId;
    }

    /**
     * The main handbook is internally always the first object. To make sure handbooks are always
     * added in order, use {@link #getHandbooks()} instead of accessing the property directly.
     *
     * @return The first handbook.
     */
    public Handbook getMainHandbook() {
        // Fails fast on an empty group. Callers such as getCreditPoints(), getUniversityTitle()
        // and getDegreeTitle() inherit this exception.
        if (this.handbooks.isEmpty())
            throw new IllegalStateException("HandbookGroup does not contain any handbooks. No main handbook found.");

        return this.handbooks.get(0);
    }

    /**
     * Replaces the terms, adding them only through the proxy list.
     */
    public void setTerms(RealmList<Term> terms) {
        this.terms.clear();
        // Adds through the proxy so each term's back-reference points to this group.
        this.getTerms().addAll(terms);
    }

    /**
     * Start recursively deleting the object from database
     */
    @Override
    public void cascadeDelete() {
        // Children are deleted first and this object last, because a Realm object's fields can no
        // longer be read once deleteFromRealm() has run. goalGrade is optional and skipped when
        // null.
        ModelHelper.cascadeDeleteList(handbooks);
        ModelHelper.cascadeDeleteList(terms);
        ModelHelper.cascadeDeleteList(gradeSections);
        if (goalGrade != null)
            goalGrade.cascadeDelete();
        metaData.cascadeDelete();
        deleteFromRealm();
    }

    /**
     * The university name of the main handbook.
     */
    public String getUniversityTitle() {
        return getMainHandbook().getUniversityTitle();
    }

    /**
     * Degree which belongs to the handbook group. It is the degree of the main handbook.
     */
    public String getDegreeTitle() {
        return getMainHandbook().getProgramDegreeTitle();
    }

    /**
     * Get the date of the last share request
     */
    public Date getLastShareDate() {
        return lastShareDate;
    }

    /**
     * Set the date of the last share
     */
    public void setLastShareDate(Date lastTransmissionDate) {
        this.lastShareDate = lastTransmissionDate;
    }

    /**
     * Get the date, when the handbook has been updated the last time.
     */
    public Date getUpdatedDate() {
        return updatedDate;
    }

    /**
     * If any data are changed within this object, call this method to set the
     * {@link HandbookGroup#updatedDate}
     */
    public void notifyDataUpdate() {
        // Only setTermType, setCreditPoints and setGoalGrade call this. The other setters leave
        // updatedDate unchanged.
        updatedDate = new Date();
    }

    public String getLastShareMessage() {
        return lastShareMessage;
    }

    public void setLastShareMessage(String lastTransmissionMessage) {
        this.lastShareMessage = lastTransmissionMessage;
    }

    public String getLastShareAddress() {
        return lastShareAddress;
    }

    public void setLastShareAddress(String lastTransmissionAddress) {
        this.lastShareAddress = lastTransmissionAddress;
    }

    public String getLastShareUserName() {
        return lastShareUserName;
    }

    public void setLastShareUserName(String lastTransmissionName) {
        this.lastShareUserName = lastTransmissionName;
    }

    public Boolean getLastSharedNotesEnabled() {
        return lastSharedNotesEnabled;
    }

    public void setLastSharedNotesEnabled(Boolean lastTransmissionNotesEnabled) {
        this.lastSharedNotesEnabled = lastTransmissionNotesEnabled;
    }

    public Boolean getLastShareAppointmentsEnabled() {
        return lastShareAppointmentsEnabled;
    }

    public void setLastShareAppointmentsEnabled(Boolean lastTransmissionAppointmentsEnabled) {
        this.lastShareAppointmentsEnabled = lastTransmissionAppointmentsEnabled;
    }

    /**
     * Gets a flag that indicates if all handbooks in this group are hidden. If one handbook is
     * visible, return false.
     */
    public boolean isHidden() {

        // A group with no handbooks has a visible count of 0, so it is reported as hidden.
        long visibleHandbooksCount = Stream.of(getHandbooks())
                .filter(handbook -> !handbook.isHidden())
                .count();

        return visibleHandbooksCount == 0;
    }

    /**
     * Returns the switch that decides whether grades are weighted by credit points. Please only
     * change this value using the method {@link #setCreditsWeightingEnabled(boolean)}.
     * Returns true, when it is not set yet.
     */
    public boolean isCreditsWeightingEnabled() {
        // An unset value (null) counts as enabled.
        if (isCreditsWeightingEnabled == null)
            return true;
        return isCreditsWeightingEnabled;
    }

    /**
     * Returns the configuration of the grade formatting
     */
    public GradeFormatConfig getGradeFormatConfig() {
        return gradeFormatConfig;
    }

    /**
     * Call this function when the value for grade calculation should be changed.
     * @param creditsWeightingEnabled If this value is true, then the grades are weighted by credit
     *                                points.
     */
    public void setCreditsWeightingEnabled(boolean creditsWeightingEnabled) {
        this.isCreditsWeightingEnabled = creditsWeightingEnabled;
    }


    /**
     * Returns if rounding of module grades is enabled
     * @return True if module grades are rounded
     */
    public boolean isModuleGradeRoundingEnabled() {
        // Without a config the legacy id decides: null or GRADE_FORMAT_SYSTEM_ROUND means
        // rounding, and any other id means no rounding. With a config, only the module format
        // system's round type is checked.
        if (gradeFormatConfig == null)
            return gradeFormatSystem == null || gradeFormatSystem == GRADE_FORMAT_SYSTEM_ROUND;
        else return gradeFormatConfig.getModuleGradeFormatSystem().getNumberRoundType() == NumberRoundType.ROUND;
    }

    /**
     * Set the rounding enabled
     * @param gradeRoundingEnabled Enables grade rounding if true
     */
    public void setGradeRoundingEnabled(boolean gradeRoundingEnabled) {
        // true maps to ROUND and false to CUT_AFTER. The same type is written to both the module
        // and the output format systems. gradeFormatConfig must be non-null here, because this
        // method does not fall back to the legacy id.
        NumberRoundType roundType = gradeRoundingEnabled ? NumberRoundType.ROUND : NumberRoundType.CUT_AFTER;
        getGradeFormatConfig().getModuleGradeFormatSystem()
                .setNumberRoundType(roundType);

        getGradeFormatConfig().getGradeOutputFormatSystem()
                .setNumberRoundType(roundType);
    }

    /**
     * Returns the used grade system
     */
    public GradeSystem getGradeSystem() {
        // The stored int is 0 until setGradeSystem is called, so create() receives 0 for groups
        // that were never given a system.
        return GradeSystem.create(gradeSystem);
    }

    /**
     * Set the grade system which is used for this handbook group
     */
    public void setGradeSystem(GradeSystem gradeSystem) {
        // gradeSystem must not be null, because its value is read directly.
        this.gradeSystem = gradeSystem.getValue();
    }

    /**
     * Inner proxy class to add references to the terms added to the original list
     */
    private class TermListProxy extends AbstractListProxy<Term> {
        /**
         * Initializes the proxy list
         *
         * @param list Original list where the proxied elements are added to
         */
        TermListProxy(List<Term> list) {
            super(list);
        }

        /**
         * Removing an element through the proxy clears its link back to this group.
         */
        @Override
        protected void onRemove(Object object) {
            ((Term) object).setHandbookGroup(null);
        }

        @Override
        protected void onAdd(Term object) {
            // Adding through the proxy links the term back to the enclosing group.
            object.setHandbookGroup(HandbookGroup.this);
        }
    }

    /**
     * Inner proxy class to add references to the grade sections added to the original list
     */
    private class GradeSectionListProxy extends AbstractListProxy<GradeSection> {
        /**
         * Initializes the proxy list
         *
         * @param list Original list where the proxied elements are added to
         */
        GradeSectionListProxy(List<GradeSection> list) {
            super(list);
        }

        @Override
        protected void onRemove(Object object) {
            ((GradeSection) object).setHandbookGroup(null);
        }

        @Override
        protected void onAdd(GradeSection object) {
            // Adding through the proxy links the section back to the enclosing group.
            object.setHandbookGroup(HandbookGroup.this);
        }
    }

    /**
     * Inner proxy class to add references to the handbook added to the original list
     */
    private class HandbookListProxy extends AbstractListProxy<Handbook> {
        /**
         * Initializes the proxy list
         *
         * @param list Original list where the proxied elements are added to
         */
        HandbookListProxy(List<Handbook> list) {
            super(list);
        }

        @Override
        protected void onRemove(Object object) {
            ((Handbook) object).setHandbookGroup(null);
        }

        @Override
        protected void onAdd(Handbook object) {
            // Adding through the proxy links the handbook back to the enclosing group.
            object.setHandbookGroup(HandbookGroup.this);
        }
    }
}
