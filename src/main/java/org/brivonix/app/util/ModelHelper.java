package org.brivonix.app.util;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Model;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.interfaces.ModuleVisibilityEvaluator;

/**
 * Static helpers over the models. A term number of Integer.MAX_VALUE marks "in no term", and the
 * term-based helpers here skip it or treat it specially.
 */
public final class ModelHelper {

    /**
     * Returned by getHighestTermNumber only when the group has no terms at all.
     */
    private static final int FAILED = -1;

    private ModelHelper(){ }


    /**
     * Calculates the highest term number of a handbook group
     * @param handbookGroup contains the terms to be evaluated
     * @return the highest term number of handbookGroup's terms, FAILED if it has no terms
     */
    public static int getHighestTermNumber(HandbookGroup handbookGroup) {
        // The reduce starts at 0, so a group whose only terms are MAX_VALUE terms returns 0, not
        // FAILED. Term numbers {1, 3, MAX_VALUE} give 3.
        if (handbookGroup.getTerms().isEmpty()) { return FAILED; }

        return Stream.of(handbookGroup.getTerms())
                .mapToInt(Term::getNumber)
                .filter(num -> num != Integer.MAX_VALUE) //MODULES IN NO TERM SHOULD BE IGNORED
                .reduce(0, (acc , next) -> acc > next ? acc : next ); // KEEP THE MAXIMUM
    }

    /**
     * True when every term of the module has number MAX_VALUE. Also true when the module has no
     * terms.
     */
    public static boolean isInNoTerm(Module module) {
        List<Term> results = Stream.of(module.getTerms())
                .filter(term -> term.getNumber() != Integer.MAX_VALUE)
                .toList();
        return results.isEmpty();
    }


    /**
     * Calculates the sum of credits of passed modules
     * @param handbookGroup contains modules to be calculated
     * @return the sum of passed credits of handbookGroup's modules
     */
    public static float calcPassedCredits(HandbookGroup handbookGroup) {
        // Flattens the modules of every handbook and adds up only the PASSED ones. It gives 0 when
        // there are none.
        float passedCredits = Stream.of(handbookGroup.getHandbooks())
                .map(Handbook::getModules)
                .flatMap(Stream::of)
                .filter(module -> module.getStatus() == Status.PASSED)
                .reduce(0F, (acc, module) -> acc + module.getCreditPoints());

		return passedCredits;
    }

    /**
     * Gives 0 when the module has no grades.
     */
    public static float calcMultiplierSum(Module module) {
        return Stream.of(module.getGrades())
                .reduce(0F, (acc, grade) -> acc + grade.getMultiplier());
    }

    // Special helper calls

    /**
     * Filters the visible modules from a list
     * @param list of modules to be calculated
     * @param visibilityEvaluator used to determine whether a module is visible, may be NULL
     * @return all modules in list the evaluator considers visible
     */
    public static List<Module> getVisibleModules(List<Module> list, ModuleVisibilityEvaluator visibilityEvaluator) {
        // A null evaluator falls back to each module's own isVisible flag.
        ModuleVisibilityEvaluator evaluator = (visibilityEvaluator == null ? new StandardModuleVisibilityEvaluator() : visibilityEvaluator);
        return Stream.of(list)
                .filter(evaluator::shouldBeVisible)
                .collect(Collectors.toList());
    }

    public static class StandardModuleVisibilityEvaluator implements ModuleVisibilityEvaluator {
        @Override
        public boolean shouldBeVisible(Module module) {
            return module.isVisible();
        }
    }


    /**
     * Always removes index 0 again, because an index loop would skip elements as the list shrinks.
     * Each cascadeDelete must remove its model from this list, or the loop never ends.
     */
    public static void cascadeDeleteList(RealmList<? extends Model> models) {
        while (!models.isEmpty()) {
            models.get(0).cascadeDelete();
        }
    }

    /**
     * Sums all credits of given modules
     * @param modules list of modules to be summed up
     * @return all credits of modules's credits => sum
     */
    public static float sumCredits(List<Module> modules) {
        // An empty list gives 0.
        return Stream.of(modules).reduce(0f, (accumulator, getter) -> accumulator + getter.getCreditPoints());
    }

    /**
     * Sums all credits of module which are in the last (highest) semester
     * that is allowed to be shown
     * @param modules list of modules to be summed up
     * @param showElectives sets whether to sum up ELECTIVE credits or not
     * @param lastSemester contains the highest semester number which is allowed to be shown
     * @return all credits of modules's credits => sum
     */
    public static float sumVisibleCredits(List<Module> modules, boolean showElectives, int lastSemester) {

        // The handbook null check must come before isHidden. Module groups, electives (unless
        // showElectives is set) and modules whose highest term differs from lastSemester are left
        // out.
        return Stream.of(modules)
                .filter(module -> module.getHandbook() != null && !module.isModuleGroup() && !module.getHandbook().isHidden())
                .filter(module -> showElectives || (!showElectives && module.getTypeOfChoice() != TypeOfChoice.ELECTIVE))
                .filter(module -> isInLastSemester(module, lastSemester))
                .reduce(0f, (accumulator, module) -> accumulator + module.getCreditPoints());
    }

    /**
     * Sums all credits of passed modules in the last (highest) semester
     * that is allowed to be shown
     * @param modules passedModules the modules to be summed up
     * @param showElectives sets whether to sum up ELECTIVE credits or not
     * @param lastSemester contains the highest semester number which is allowed to be shown
     * @return all credits of modules's credits => sum
     */
    public static float sumReachedVisibleCredits(List<Module> modules, boolean showElectives, int lastSemester) {
        // The same filters as sumVisibleCredits, restricted to PASSED modules.
        return Stream.of(modules)
                .filter(module -> module.getStatus() == Status.PASSED && module.getHandbook() != null && !module.isModuleGroup() && !module.getHandbook().isHidden())
                .filter(module -> showElectives || (!showElectives && module.getTypeOfChoice() != TypeOfChoice.ELECTIVE))
                .filter(module -> isInLastSemester(module, lastSemester))
                .reduce(0f, (accumulator, module) -> accumulator + module.getCreditPoints());
    }


    /**
     * This overload counts only sub-modules whose parent equals moduleGroup. Unlike the elective
     * variant, it does not drop module groups or electives.
     */
    public static float sumVisibleCredits(List<Module> modules, Module moduleGroup, int lastSemester) {
        return Stream.of(modules)
                .filter(module -> module.getHandbook() != null && !module.getHandbook().isHidden())
                .filter(Module::isSubModule)
                .filter(module -> module.getParentModule().equals(moduleGroup))
                .filter(module -> ModelHelper.isInLastSemester(module, lastSemester))
                .reduce(0f, (accumulator, module) -> accumulator + module.getCreditPoints());

    }

    /**
     * The PASSED-only counterpart of the moduleGroup overload above.
     */
    public static float sumReachedVisibleCredits(List<Module> modules, Module moduleGroup, int lastSemester) {
        return Stream.of(modules)
                .filter(module -> module.getStatus() == Status.PASSED && module.getHandbook() != null && !module.getHandbook().isHidden())
                .filter(Module::isSubModule)
                .filter(module -> module.getParentModule().equals(moduleGroup))
                .filter(module -> ModelHelper.isInLastSemester(module, lastSemester))
                .reduce(0f, (accumulator, module) -> accumulator + module.getCreditPoints());
    }


    /**
     * Membership uses the term list's contains, so it depends on Term equality.
     */
    public static List<Module> getModulesInTerm(List<Module> modules, Term term) {
        return Stream.of(modules)
                .filter(module -> module.getTerms().contains(term))
                .collect(Collectors.toList());
    }
    
    /**
     * Starts from the term's own modules, not from a given list.
     */
    public static List<Module> getSubModulesInTerm(Term term, Module moduleGroup) {
        return Stream.of(term.getModules())
                .filter(Module::isSubModule)
                .filter(module -> module.getParentModule().equals(moduleGroup))
                .collect(Collectors.toList());
    }

    public static List<Module> filterLastSemester(List<Module> modules, int lastSemester) {
        return Stream.of(modules)
                .filter(module -> isInLastSemester(module, lastSemester))
                .collect(Collectors.toList());
    }



    /**
     * Terms are deduplicated with contains, so each appears once even if shared by many modules.
     */
    public static List<Term> getTerms(List<Module> modules) {
        List<Term> terms = new ArrayList<>();
        for (Module module : modules) {
            for (Term term : module.getTerms()) {
                if (!terms.contains(term)) {
                    terms.add(term);
                }
            }
        }

        // sorted() uses Term's natural ordering.
        return Stream.of(terms)
                .sorted() /*TERMS SHOULD BE SORTED*/
                .collect(Collectors.toList());
    }


    /**
     * True when the module's highest term number equals lastSemester. Terms 2 and 4 give 4, which
     * matches only lastSemester 4. A module without terms matches only 0, and one in no term
     * matches only MAX_VALUE.
     */
    private static boolean isInLastSemester(Module module, int lastSemester) {
        // Despite its name, this ends as the highest term number seen.
        int lowestRelevantNumber = 0;

        for (Term term : module.getTerms()) {
            lowestRelevantNumber = (term.getNumber() > lowestRelevantNumber) ? term.getNumber() : lowestRelevantNumber;
        }

        return lowestRelevantNumber == lastSemester;
    }
}
