package org.brivonix.app.logic.models;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.realm.ModuleRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.List;
import java.util.UUID;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.constants.SizeCategory;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.logic.models.helper_models.AbstractListProxy;
import org.brivonix.app.ui.interfaces.ModuleVisibilityEvaluator;
import org.brivonix.app.ui.interfaces.preimplementations.DashboardModuleVisibilityEvaluator;
import org.brivonix.app.util.ModelHelper;
import org.brivonix.app.util.ModuleHelper;

/**
 * Represents a module.
 */

@SuppressWarnings({"NullableProblems", "WeakerAccess"})
public class Module extends RealmObject implements Model, ModuleRealmProxyInterface {
    // Tag for log output; derived from the class name, so it follows renames.
    private static final String LOG_TAG = Module.class.getSimpleName();
    public static final String NOT_SYNCED_STRING_VALUE = "";
    public static final int DEFAULT_GRADE_SECTION_ID = 0;

    // Returned by getWeighting() whenever no weighting has been stored.
    private static final float WEIGHTING_DEFAULT_VALUE = 1.0f;

    /**
     * Administrative data about this model. Used for example for sync with the backend.
     */
    private ModelMetaData metaData;

    /**
     * Identifier of this object (primary key) to be used in the local persistent storage.
     */
    @PrimaryKey
    private String localId;

    /**
     * The short title / abbreviation, e.g. MSL
     */
    private String shortTitle;

    /**
     * The complete title of a module
     */
    private String title;

    /**
     * The description of this module
     */
    private String description;

    /**
     * Notes added by the student about this specific module
     */
    private String notes;

    /**
     * Credits of this course, e.g. 6, 12, 15
     */
    private float creditPoints;

    /**
     * Student's grade of this module. It is independent from the grades of the module items.
     */
    private Grade globalAverageGrade;

    /**
     * The semester in which this module takes place
     */
    private int suggestedTerm;

    /**
     * Integer value of {@link TypeOfChoice}
     */
    private int typeOfChoice;

    /**
     * Integer value of {@link Status}
     */
    private int status;

    /**
     * This value can be irrelevant for some modules and could therefore be null.
     * Default = 1.0f
     */
    private Float weighting;

    /**
     * The category / module group this module belongs to
     */
    private Handbook handbook;

    /**
     * List of appointments of this module
     */
    private RealmList<Appointment> appointments;

    /**
     * Number of tries the student took to pass the module.
     */
    private int triesCount;

    /**
     * The grades of this module. This considers the tries a student took
     * to pass the module. Module's final grades can be retrieved by {@link #getAverageGrade()}.
     */
    private RealmList<Grade> grades;


    /**
     * Determines whether this module may be counted as a thesis module.
     */
    private boolean isThesis;

    /**
     * The grade section this grades are assigned to.
     *
     * Default value: 0
     */
    private int gradeSectionId;

    /**
     * The module items of which this module consists.
     */
    private RealmList<Module> subModules;

    /**
     * The module where this module belong to.
     */
    private Module parentModule;

    // Not persisted by Realm, so both constructors must assign it; otherwise isVisible() has
    // nothing to call on objects loaded from storage.
    @Ignore
    private ModuleVisibilityEvaluator moduleVisibilityEvaluator;

    /**
     * List of terms this module is planned in, e.g., you might decide to dive into
     * 2 courses in a term and finish only 1 of them.
     */
    private RealmList<Term> terms;

    /**
     * Creates a new module out of the given parameters. Provides a new uuid and the reference
     * to a meta data object.
     */
    public Module(Integer remoteID, String title, String shortTitle, String description,
                  float credits, int suggestedTerm, TypeOfChoice typeOfChoice, Status status, int gradeSectionId) {
        // When this instance is a Realm proxy subclass, its object context has to be attached
        // before any realmSet$ call below touches the fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        moduleVisibilityEvaluator = new DashboardModuleVisibilityEvaluator();

        // Fields are written through realmSet$ directly. Going through setCreditPoints would run
        // the module-group check, which reads the submodule list that is only created further
        // down.
        realmSet$title(title);
        realmSet$shortTitle(shortTitle);
        realmSet$description(description);
        realmSet$creditPoints(credits);
        realmSet$suggestedTerm(suggestedTerm);
        setTypeOfChoice(typeOfChoice);
        setStatus(status);

        // Every constructed module gets a fresh random primary key, so two modules built from the
        // same remote data still have different local ids.
        realmSet$localId(UUID.randomUUID().toString());
        realmSet$metaData(new ModelMetaData(remoteID));
        // New modules start with empty lists, so the list proxies returned by the getters never
        // wrap null for them.
        realmSet$appointments(new RealmList<>());
        realmSet$subModules(new RealmList<>());
        realmSet$grades(new RealmList<>());
        realmSet$terms(new RealmList<>());
        setGradeSectionId(gradeSectionId);
    }

    /**
     * @return Remote ID of this module as assigned by the server
     */
    public Integer getRemoteID() {
        // Requires metaData to be set. The constructor with parameters always creates it; the
        // no-arg constructor does not.
        return realmGet$metaData().getRemoteId();
    }

    /**
     * Sets the given remote ID
     *
     * @param remoteID The ID assigned by the server
     */
    public void setRemoteID(int remoteID) {
        realmGet$metaData().setRemoteId(remoteID);
    }

    /**
     * @return The complete title of this model
     */
    public String getTitle() {
        return realmGet$title();
    }

    /**
     * Sets the complete title of this model
     *
     * @param title The title of the module
     */
    public void setTitle(String title) {
        realmSet$title(title);
    }

    /**
     * @return The short title of this model
     */
    public String getShortTitle() {
        return realmGet$shortTitle();
    }

    /**
     * @param shortTitle The short title of this model
     */
    public void setShortTitle(String shortTitle) {
        realmSet$shortTitle(shortTitle);
    }

    /**
     * @return The description of this model
     */
    public String getDescription() {
        return realmGet$description();
    }

    /**
     * Sets the description of this model
     *
     * @param description The description of this model
     */
    public void setDescription(String description) {
        realmSet$description(description);
    }

    /**
     * @return The notes the student has added for this module
     */
    public String getNotes() {
        return realmGet$notes();
    }

    /**
     * Sets the notes for this module
     *
     * @param notes The notes this module should have
     */
    public void setNotes(String notes) {
        realmSet$notes(notes);
    }

    /**
     * @return The amount of credits this model has
     */
    public float getCreditPoints() {
        // A module group has no credits of its own. Its value is always derived from the
        // submodules, and whatever is stored in creditPoints is ignored.
        return isModuleGroup() ? getSubModuleCreditPoints() : realmGet$creditPoints();
    }

    /**
     * Summarizes the credit points of submodules.
     *
     * @return Credit point's sum of submodules.
     */
    private float getSubModuleCreditPoints() {
        // Only submodules planned in a term count. Example: submodules with 6 and 5 credits, where
        // only the first has a term, give 6. Submodules have a parent, so isModuleGroup() is false
        // for them and the recursion stops after one level.
        return Stream.of(getSubModules())
                .filter(Module::hasTerm)
                .reduce(0f, (sum, module) -> sum + module.getCreditPoints());
    }

    /**
     * Sets the number of credit points this model should have
     *
     * @param creditPoints The number of credit points
     */
    public void setCreditPoints(float creditPoints) {
        // Credits of a module group are derived, so storing them is refused instead of being
        // silently ignored.
        if (isModuleGroup()) {
            throw new IllegalStateException("Cannot save credits to a module group. " +
                    "Module group's credits are calculated by its submodules.");
        }

        realmSet$creditPoints(creditPoints);
    }

    /**
     * @return The semester this module should take place
     */
    public int getSuggestedTerm() {
        return realmGet$suggestedTerm();
    }

    /**
     * Sets the term this module should take place
     *
     * @param suggestedTerm The term number
     */
    public void setSuggestedTerm(int suggestedTerm) {
        realmSet$suggestedTerm(suggestedTerm);
    }

    /**
     * @return The type of choice for this model including mandatory, optional and elective
     */
    public TypeOfChoice getTypeOfChoice() {
        return TypeOfChoice.fromValue(realmGet$typeOfChoice());
    }

    /**
     * Sets the type of choice for this model
     *
     * @param typeOfChoice The type of choice
     */
    public void setTypeOfChoice(TypeOfChoice typeOfChoice) {
        realmSet$typeOfChoice(typeOfChoice.value);
    }

    /**
     * @return The count of tries the student took to pass the exam
     */
    public int getTriesCount() {
        return realmGet$triesCount();
    }

    /**
     * Sets the triesCount for this model.
     *
     * @param triesCount The tries count
     */
    public void setTriesCount(int triesCount) {
        realmSet$triesCount(triesCount);
    }

    /**
     * @return The module's status
     */
    public Status getStatus() {
        return Status.fromValue(realmGet$status());
    }

    /**
     * @return If the student has passed this module
     */
    public boolean isPassed() { return getStatus() == Status.PASSED; }

    /**
     * Sets the status for this model.
     *
     * @param status The status
     */
    public void setStatus(Status status) {
        realmSet$status(status.value);
    }

    /**
     * @return The weighting of this module
     */
    public float getWeighting() {
        // A null stored weighting means "not set" and reads as 1.0. The setter only accepts a
        // primitive, so it can never store null again.
        if (realmGet$weighting() == null) return WEIGHTING_DEFAULT_VALUE;

        return realmGet$weighting();
    }

    /**
     * Sets the weighting of this module
     *
     * @param weighting The weighting
     */
    public void setWeighting(float weighting) {
        realmSet$weighting(weighting);
    }

    /**
     * Returns the creditsWeighting for this module. It depends on the
     * related {@code HandbookGroup}. A handbook group can decide whether the
     * credits of a module have an impact on the module's weighting in the
     * overall average grade.
     * If the handbook's group has disabled "creditsWeighting", the returned credits weighting
     * will be 1. If it is enabled, it is the amount of credits the module has.
     *
     * @return The credits weighting.
     */
    @SuppressWarnings("ConstantConditions")
    public float getCreditsWeighting() {
        // Example: a module with 6 credits has a credits weighting of 6 when the group enables
        // credits weighting, and 1 otherwise.
        HandbookGroup handbookGroup = getHandbookGroup();
        // A module without a handbook, or whose handbook has no group, fails here instead of
        // returning a default.
        if (handbookGroup == null) {
            throw new RuntimeException("Cannot getCreditsWeighting for a module without handbook/handbookgroup");
        }

        return handbookGroup.isCreditsWeightingEnabled()
                ? getCreditPoints()
                : 1;
    }

    /**
     * @return The handbook this module belongs to
     */
    public Handbook getHandbook() {
        return realmGet$handbook();
    }

    /**
     * Sets the handbook this module belongs to
     * @param handbook The handbook this module belongs to
     */
    public void setHandbook(Handbook handbook) {
        realmSet$handbook(handbook);
    }

    /**
     * @return The module this module belongs to as a submodule. May be null.
     */
    public Module getParentModule() {
        return realmGet$parentModule();
    }

    /**
     * Sets the module where this module belongs to
     * as a submodule
     * @param parentModule The parent module
     */
    public void setParentModule(Module parentModule) {
        realmSet$parentModule(parentModule);
    }

    /**
     * Sets if this module should be counted as a thesis module.
     * @param isThesis Determines whether this module may be counted as a thesis module.
     */
    public void setThesis(boolean isThesis) {
        realmSet$isThesis(isThesis);
    }

    /**
     * @return Determines whether this module may be counted as a thesis module.
     */
    public boolean isThesis() {
        return realmGet$isThesis();
    }

    /**
     * Returns the size category the module has. The depth
     * of information regarding a module might not have to
     * depend on the size of the module.
     *
     * @param context The context to access the resources from
     * @return The category the module is in
     */
    public SizeCategory getSizeCategory(Context context) {
        float creditPoints = getCreditPoints();

        // The borders are exclusive upper limits. If they were 5 and 10, then 4.5 credits would be
        // Small, 5 Medium, and 10 or more Big. For a module group the derived sum is compared.
        final int upperLimitSmall = context.getResources().getInteger(R.integer.module_credits_low_upper_border);
        if (creditPoints < upperLimitSmall) {
            return SizeCategory.Small;
        }

        final int upperLimitMedium = context.getResources().getInteger(R.integer.module_credits_medium_upper_border);
        if (creditPoints < upperLimitMedium) {
            return SizeCategory.Medium;
        }

        return SizeCategory.Big;
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes only by local id. Objects that are no longer valid in Realm never compare
        // equal, not even to themselves.
        if (!(o instanceof Model)) return false;

        Model otherModel = (Model) o;
        boolean thisAndOtherValid = isValid() && otherModel.isValid();

        return thisAndOtherValid &&
                o instanceof Module &&
                getLocalId().equals(otherModel.getLocalId());
    }

    @Override
    public String getLocalId() {
        return realmGet$localId();
    }

    /**
     * @return List of terms this module is planned in.
     */
    public List<Term> getTerms() {
        // Changes made through this list are mirrored onto the term's own module list. Use
        // getTermsUnchecked() to read without that.
        return new TermListProxy(realmGet$terms());
    }

    /**
     * @return True if this module has been detected as a module group.
     */
    public boolean isModuleGroup() {
        // Only a top-level module with at least one submodule is a group. A submodule that has
        // submodules of its own is not.
        return getParentModule() == null && !getSubModules().isEmpty();
    }

    /**
     * @return True if this module has been planned by a user yet.
     * This means that it is a module that is planned in a term
     * or an elective module, that is a module without scheduled in a term, but was added.
     */
    public boolean isPlanned() {
        // This is equivalent to "not a group, and either not elective or planned in a term".
        // Mandatory and optional modules always count as planned, while an elective module counts
        // only once it has a term.
        return !isModuleGroup() &&
                (getTypeOfChoice() != TypeOfChoice.ELECTIVE ||
                 (getTypeOfChoice() == TypeOfChoice.ELECTIVE && hasTerm()));
    }

    /**
     * @return True if this module has been detected as a module item and therefore has a parent module.
     */
    public boolean isSubModule() {
        return getParentModule() != null;
    }

    /**
     * @return True, if this module is planned in at least one term.
     */
    public boolean hasTerm() {
        // Terms numbered Integer.MAX_VALUE do not count. A module whose only term has that number
        // has no term.
        return Stream.of(getTermsUnchecked())
            .filter(term -> term.getNumber() != Integer.MAX_VALUE)
            .count() > 0;
    }


    /**
     * @return true if the module should be globally visible with respect to handbooks.
     */
    public boolean isVisible() {
        // The decision is delegated to the evaluator that both constructors install, which is
        // always the dashboard one.
        return moduleVisibilityEvaluator.shouldBeVisible(this);
    }

    /**
     * @return The {@link GradeSystem} this module belongs to.
     */
    public GradeSystem getGradeSystem() {
        // Requires a handbook that has a handbook group, as do the two format system getters
        // below.
        return getHandbookGroup().getGradeSystem();
    }

    /**
     * @return The format system like deutsch or amerikanisch in which grades will be
     * processed and calculated for this module.
     */
    public GradeFormatSystem getModuleGradeFormatSystem() {
        return getHandbookGroup().getGradeFormatConfig().getModuleGradeFormatSystem();
    }

    /**
     * @return The format system like deutsch or amerikanisch in which grades will be shown.
     */
    public GradeFormatSystem getOutputGradeFormatSystem() {
        return getHandbookGroup().getGradeFormatConfig().getGradeOutputFormatSystem();
    }

    /**
     * @return The HandbookGroup this module's handbook relates to. May be null.
     */
    public HandbookGroup getHandbookGroup() {
        if (getHandbook() == null) return null;

        return getHandbook().getHandbookGroup();
    }

    /**
     * Returns the raw term list, without the proxy keeping both directions in sync.
     */
    List<Term> getTermsUnchecked() {
        // Package-private so that Term can update the reverse side without the proxy adding the
        // change back here.
        return realmGet$terms();
    }

    /**
     * @return List of submodules which are part of this module (are module items).
     */
    public List<Module> getSubModules() {
        // A new proxy over the same stored list is created on every call. Adds and removes through
        // it set or clear each submodule's parent.
        return new SubModuleListProxy(realmGet$subModules());
    }

    /**
     * @return List of appointments of this module.
     */
    public List<Appointment> getAppointments() {
        return new AppointmentListProxy(realmGet$appointments());
    }

    /**
     * @return Valid appointments. This considers a valid appointment to be one which has a startDate.
     */
    public List<Appointment> getValidAppointments() {
        // Appointments without a start date are dropped. The result is a detached copy, so changes
        // to it do not reach this module.
        return Stream.of(getAppointments())
                .filter(appointment -> appointment.getStartDate() != null)
                .collect(Collectors.toList());
    }

    /**
     * @return Returns this module's list of grades. This
     * method does NOT return the final grade or average grade of those, see {@link #getAverageGrade()}
     * for that.
     */
    public List<Grade> getGrades() {
        return new GradeListProxy(realmGet$grades());
    }

    /**
     * @return Returns the module's average grade.
     */
    public Grade getAverageGrade() {
        // Computed on every call and never stored. This is separate from the stored global average
        // grade.
        return ModuleHelper.calcModuleGradeAverage(this);
    }

    /**
     * Sets the given grades to this module. Old ones will be removed from the list. See {@link #getGrades()} for more information on grades of a module.
     *
     * @param grades Newly added grades to this module.
     */
    public void setGrades(List<Grade> grades) {
        getGrades().clear();
        // Adding through the proxy points every new grade's module at this one.
        getGrades().addAll(grades);
    }

    /**
     * Sets the given list of modules to this module's submodule list.
     *
     * @param subModules List of modules to be set as submodules of this module.
     */
    public void setSubModules(List<Module> subModules) {
        // Clearing through the proxy resets the parent of each old submodule before the new ones
        // are attached to this module.
        getSubModules().clear();
        getSubModules().addAll(subModules);
    }

    /**
     * Sets the given list of appointments to this module.
     *
     * @param appointments List of appointments which should be related to this module.
     */
    public void setAppointments(List<Appointment> appointments) {
        getAppointments().clear();
        getAppointments().addAll(appointments);
    }

    @Override
    public void cascadeDelete() {
        // Children are deleted first, because this object's lists can no longer be read after
        // deleteFromRealm().
        ModelHelper.cascadeDeleteList(realmGet$appointments());
        ModelHelper.cascadeDeleteList(realmGet$subModules());
        ModelHelper.cascadeDeleteList(realmGet$grades());
        realmGet$metaData().cascadeDelete();

        Grade globalAverageGrade = realmGet$globalAverageGrade();
        if (globalAverageGrade != null) globalAverageGrade.cascadeDelete();

        deleteFromRealm();
    }

    /**
     * Sets the average grade / final grade of a module.
     *
     * @param globalAverageGrade The grade object. Can be null if the grade has to be removed.
     */
    public void setGlobalAverageGrade(Grade globalAverageGrade) {
        realmSet$globalAverageGrade(globalAverageGrade);
    }

    /**
     * Sets the average grade points / final grade points
     * of a module. See {@link #setGlobalAverageGrade(Grade)} for more details.
     *
     * @param globalAverageGrade The grade points. Can be null if the grade has to be removed.
     */
    public void setGlobalAverageGradePoints(Float globalAverageGrade) {
        // Changes the points of the existing grade object, so a global average grade must already
        // be set.
        this.realmGet$globalAverageGrade().setPoints(globalAverageGrade);
    }

    /**
     * Sets the grade section this module belongs to.
     * @param gradeSectionId Id of the section.
     */
    public void setGradeSectionId(int gradeSectionId) {
        realmSet$gradeSectionId(gradeSectionId);
    }

    /**
     * @return Returns the grade section this module belongs to.
     */
    public int getGradeSectionId() {
        return realmGet$gradeSectionId();
    }

    /**
     * @return The written and provided global average grade.
     */
    public Grade getGlobalAverageGrade() {
        return realmGet$globalAverageGrade();
    }

    // Keeps module–term links consistent in both directions. The term side is updated through its
    // unchecked list, so the change is not echoed back here.
    private class TermListProxy extends AbstractListProxy<Term> {
        TermListProxy(List<Term> realmList) {
            super(realmList);
        }

        @Override
        protected void onRemove(Object o) {
            // Remove from the other side, too, in order to keep both directions consistent.
            Term term = (Term) o;
            term.getModulesUnchecked().remove(Module.this);
        }

        @Override
        protected void onAdd(Term module) {
            // Add this to the term as well. Setting in both directions is required.
            module.getModulesUnchecked().add(Module.this);
        }
    }

    // Attaching or detaching a submodule also sets or clears its parent reference, which
    // isModuleGroup() and isSubModule() rely on.
    private class SubModuleListProxy extends AbstractListProxy<Module> {
        SubModuleListProxy(List<Module> realmList) {
            super(realmList);
        }

        @Override
        protected void onRemove(Object o) {
            // Remove module from the parent module
            Module module = (Module) o;
            module.setParentModule(null);
        }

        @Override
        protected void onAdd(Module module) {
            module.setParentModule(Module.this);
        }
    }

    // Keeps each grade's module reference in step with membership in this list.
    private class GradeListProxy extends AbstractListProxy<Grade> {
        GradeListProxy(List<Grade> realmList) {
            super(realmList);
        }

        @Override
        protected void onRemove(Object o) {
            Grade grade = (Grade) o;
            grade.setModule(null);
        }

        @Override
        protected void onAdd(Grade grade) {
            grade.setModule(Module.this);
        }
    }

    // Keeps each appointment's module reference in step with membership in this list.
    private class AppointmentListProxy extends AbstractListProxy<Appointment> {
        AppointmentListProxy(List<Appointment> realmList) {
            super(realmList);
        }

        @Override
        protected void onRemove(Object o) {
            // remove module from appointment
            Appointment appointment = (Appointment) o;
            appointment.setModule(null);
        }

        @Override
        protected void onAdd(Appointment appointment) {
            // add module to appointment
            appointment.setModule(Module.this);
        }
    }

    // No-arg constructor as required by Realm. It creates no lists, id or metadata; those come
    // from storage. The evaluator is not stored, so it is set here too.
    public Module() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        moduleVisibilityEvaluator = new DashboardModuleVisibilityEvaluator();
    }

    // Plain field accessors behind the Realm proxy interface. A managed proxy overrides them, so
    // the model code above goes through them instead of the fields.
    @Override
    public RealmList realmGet$appointments() {
        return appointments;
    }

    @Override
    public float realmGet$creditPoints() {
        return creditPoints;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public Grade realmGet$globalAverageGrade() {
        return globalAverageGrade;
    }

    @Override
    public int realmGet$gradeSectionId() {
        return gradeSectionId;
    }

    @Override
    public RealmList realmGet$grades() {
        return grades;
    }

    @Override
    public Handbook realmGet$handbook() {
        return handbook;
    }

    @Override
    public boolean realmGet$isThesis() {
        return isThesis;
    }

    @Override
    public String realmGet$localId() {
        return localId;
    }

    @Override
    public ModelMetaData realmGet$metaData() {
        return metaData;
    }

    @Override
    public String realmGet$notes() {
        return notes;
    }

    @Override
    public Module realmGet$parentModule() {
        return parentModule;
    }

    @Override
    public String realmGet$shortTitle() {
        return shortTitle;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public RealmList realmGet$subModules() {
        return subModules;
    }

    @Override
    public int realmGet$suggestedTerm() {
        return suggestedTerm;
    }

    @Override
    public RealmList realmGet$terms() {
        return terms;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$triesCount() {
        return triesCount;
    }

    @Override
    public int realmGet$typeOfChoice() {
        return typeOfChoice;
    }

    @Override
    public Float realmGet$weighting() {
        return weighting;
    }

    @Override
    public void realmSet$appointments(RealmList value) {
        appointments = value;
    }

    @Override
    public void realmSet$creditPoints(float value) {
        creditPoints = value;
    }

    @Override
    public void realmSet$description(String value) {
        description = value;
    }

    @Override
    public void realmSet$globalAverageGrade(Grade value) {
        globalAverageGrade = value;
    }

    @Override
    public void realmSet$gradeSectionId(int value) {
        gradeSectionId = value;
    }

    @Override
    public void realmSet$grades(RealmList value) {
        grades = value;
    }

    @Override
    public void realmSet$handbook(Handbook value) {
        handbook = value;
    }

    @Override
    public void realmSet$isThesis(boolean value) {
        isThesis = value;
    }

    @Override
    public void realmSet$localId(String value) {
        localId = value;
    }

    @Override
    public void realmSet$metaData(ModelMetaData value) {
        metaData = value;
    }

    @Override
    public void realmSet$notes(String value) {
        notes = value;
    }

    @Override
    public void realmSet$parentModule(Module value) {
        parentModule = value;
    }

    @Override
    public void realmSet$shortTitle(String value) {
        shortTitle = value;
    }

    @Override
    public void realmSet$status(int value) {
        status = value;
    }

    @Override
    public void realmSet$subModules(RealmList value) {
        subModules = value;
    }

    @Override
    public void realmSet$suggestedTerm(int value) {
        suggestedTerm = value;
    }

    @Override
    public void realmSet$terms(RealmList value) {
        terms = value;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }

    @Override
    public void realmSet$triesCount(int value) {
        triesCount = value;
    }

    @Override
    public void realmSet$typeOfChoice(int value) {
        typeOfChoice = value;
    }

    @Override
    public void realmSet$weighting(Float value) {
        weighting = value;
    }
}
