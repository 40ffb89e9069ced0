/*
 * Declares the accessor contract for a persisted module record. Each field has a realmGet$ read
 * method and a realmSet$ write method that take and return the same type. Scalar fields use Java
 * primitives or String, single links point to other model objects, and to-many links use
 * RealmList.
 */
package io.realm;

import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.ModelMetaData;
import org.brivonix.app.logic.models.Term;

@SuppressWarnings("all")
public interface ModuleRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$shortTitle();
    public void realmSet$shortTitle(String value);
    public int realmGet$typeOfChoice();
    public void realmSet$typeOfChoice(int value);
    /**
     * Primitive float, so credit points can never be null.
     */
    public float realmGet$creditPoints();
    public void realmSet$creditPoints(float value);
    /**
     * Boxed Float, unlike creditPoints, so a weighting can be left null.
     */
    public Float realmGet$weighting();
    public void realmSet$weighting(Float value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$suggestedTerm();
    public void realmSet$suggestedTerm(int value);
    public Grade realmGet$globalAverageGrade();
    public void realmSet$globalAverageGrade(Grade value);
    public int realmGet$triesCount();
    public void realmSet$triesCount(int value);
    /**
     * Together with subModules, this lets modules link to other Module objects and nest into a
     * parent and child hierarchy.
     */
    public org.brivonix.app.logic.models.Module realmGet$parentModule();
    public void realmSet$parentModule(org.brivonix.app.logic.models.Module value);
    public boolean realmGet$isThesis();
    public void realmSet$isThesis(boolean value);
    public Handbook realmGet$handbook();
    public void realmSet$handbook(Handbook value);
    public int realmGet$gradeSectionId();
    public void realmSet$gradeSectionId(int value);
    /**
     * To-many links use RealmList, and each setter replaces the whole list in one call rather than
     * adding single elements.
     */
    public RealmList<Grade> realmGet$grades();
    public void realmSet$grades(RealmList<Grade> value);
    public RealmList<Appointment> realmGet$appointments();
    public void realmSet$appointments(RealmList<Appointment> value);
    public RealmList<org.brivonix.app.logic.models.Module> realmGet$subModules();
    public void realmSet$subModules(RealmList<org.brivonix.app.logic.models.Module> value);
    public RealmList<Term> realmGet$terms();
    public void realmSet$terms(RealmList<Term> value);
    /**
     * Status is a plain int here, so any meaning given to its values is not declared by this
     * interface.
     */
    public int realmGet$status();
    public void realmSet$status(int value);
    public ModelMetaData realmGet$metaData();
    public void realmSet$metaData(ModelMetaData value);
}
