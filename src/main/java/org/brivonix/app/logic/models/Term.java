/*
 * Models a numbered term persisted by Realm that groups modules and takes its grade settings from
 * its HandbookGroup. The term–module link goes both ways. getModules wraps the Realm list in a
 * proxy whose add and remove hooks also update each module's own term list. getModulesUnchecked
 * returns the raw list, which has no such hooks. Terms sort by number, and NO_TERM_NUMBER marks
 * the term holding unassigned modules.
 */
package org.brivonix.app.logic.models;

import android.content.Context;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;
import java.util.UUID;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.logic.models.helper_models.AbstractListProxy;
import org.brivonix.app.ui.interfaces.StringConvertible;

public class Term extends RealmObject implements Model, StringConvertible, Comparable<Term> {

    /**
     * This is the largest int, so in compareTo the unassigned-modules term sorts after every
     * numbered term; toString gives it its own title.
     */
    public static final int NO_TERM_NUMBER = Integer.MAX_VALUE;
    @PrimaryKey
    private String localId;
    private Integer number;
    private HandbookGroup handbookGroup;
    private RealmList<Module> modules;

    public Term() {
    }

    /**
     * Sets a fresh random key and an empty module list; the no-argument constructor leaves both
     * unset.
     */
    public Term(int term) {
        this.number = term;
        this.localId = UUID.randomUUID().toString();
        this.modules = new RealmList<>();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public HandbookGroup getHandbookGroup() {
        return handbookGroup;
    }

    public void setHandbookGroup(HandbookGroup handbookGroup) {
        this.handbookGroup = handbookGroup;
    }

    public List<Module> getModules() {
        return new ModuleListProxy(modules);
    }

    /**
     * Folds the credit points of matching modules, starting at 0f: modules worth 5 and 7.5 that
     * both match sum to 12.5.
     */
    public float sumCredits(Predicate<Module> includePredicate) {

        return Stream.of(this.getModules())
                .filter(includePredicate)
                .reduce(0f, (credits, module) -> credits + module.getCreditPoints());
    }

    /* package */ List<Module> getModulesUnchecked() {
        return modules;
    }

    /**
     * Equal only to a Term whose isValid holds and whose local id matches, so an invalid object is
     * not even equal to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Model)) return false;

        Model other = (Model) obj;

        return other.isValid() && (obj instanceof Term) && getLocalId().equals(other.getLocalId());

    }

    @Override
    public String getLocalId() {
        return localId;
    }

    /**
     * Starts from one space and appends each title followed by " , ": titles A and B give " A , B
     * , ", keeping the trailing separator.
     */
    public String getModulesString() {

        return Stream.of(modules).reduce(" ", (moduleString, module) -> moduleString + module.getTitle() + " , ");
    }

    /**
     * Same format, keeping only modules for which isVisible holds.
     */
    public String getVisibleModulesString() {

        return Stream.of(modules)
                .filter(Module::isVisible)
                .reduce(" ", (moduleString, module) -> moduleString + module.getTitle() + " , ");
    }

    @Override
    public String toString(Context context) {

        // number is an Integer, so this comparison unboxes it.
        if (this.number == Term.NO_TERM_NUMBER) {
            return context.getString(R.string.term_unassigned_modules_title);
        }

        // Formats the number together with the handbook group's term type, so handbookGroup must
        // be set.
        return context.getString(R.string.term_title,
                number,
                this.handbookGroup.getTermType().toString(context));
    }

    /**
     * Deletes only this term's own row; the modules it lists are not deleted here.
     */
    @Override
    public void cascadeDelete() {
        deleteFromRealm();
    }

    @Override
    public int compareTo(Term other) {
        return Integer.compare(this.getNumber(), other.getNumber());
    }

    public GradeSystem getGradeSystem() {
        return this.getHandbookGroup().getGradeSystem();
    }

    public GradeFormatSystem getOutputGradeFormatSystem() {
        return this.getHandbookGroup().getGradeFormatConfig().getGradeOutputFormatSystem();
    }

    /**
     * Mirrors every change made through getModules into the affected module's term list, so both
     * sides of the link stay in step.
     */
    private class ModuleListProxy extends AbstractListProxy<Module> {

        ModuleListProxy(List<Module> list) {
            super(list);
        }

        /**
         * The removed element arrives typed as Object and is cast to Module before this term is
         * taken off its list.
         */
        @Override
        protected void onRemove(Object oldValue) {
            ((Module) oldValue).getTermsUnchecked().remove(Term.this);
        }

        @Override
        protected void onAdd(Module newValue) {
            newValue.getTermsUnchecked().add(Term.this);
        }
    }
}
