/*
 * Each test starts from a cleared store holding one downloaded handbook group. It drives the
 * services the screens call and then checks the stored models. Changes whose server answers are
 * written back into the models are followed by sync(), so the next assertion sees the settled
 * state; some reorderings are asserted without it. The last test reruns the application's start so
 * its migration acts on groups whose format config was removed.
 */
package org.brivonix.app.logic;

import static org.brivonix.app.logic.LogicFixture.module;
import static org.brivonix.app.logic.LogicFixture.shortTitles;
import static org.brivonix.app.logic.LogicFixture.sync;
import static org.brivonix.app.logic.LogicFixture.term;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.annimon.stream.Stream;

import java.util.Arrays;
import java.util.List;

import org.brivonix.app.Host;
import org.brivonix.app.ModuleApplication;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.constants.NumberRoundType;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.datalayers.business_logic_layer.GradeService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookService;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Handbook groups, their terms and modules, through the services the screens use. */
@RunWith(RobolectricTestRunner.class)
public class HandbookGroupTest {

    /**
     * These fields are set again by setUp before each test. group is the model downloaded there,
     * and the fixture helpers read its current terms and modules.
     */
    private Application app;
    private HandbookGroup group;
    private ModuleService moduleService;
    private TermService termService;

    @Before
    public void setUp() throws InterruptedException {
        // The order is server, then clearing, then download: the download fills the emptied store,
        // so each test sees only this one group.
        Host.startServer();
        Host.clearStore();
        app = RuntimeEnvironment.getApplication();
        group = Host.download(5001);
        moduleService = new ModuleService(app);
        termService = new TermService(app);
    }

    private List<Integer> termNumbers() {
        // The numbers come in the group's own term order, and the expected lists rely on the
        // no-term being last.
        return Stream.of(group.getTerms()).map(Term::getNumber).toList();
    }

    @Test
    public void downloadedGroupHoldsHandbookTermsAndModules() throws InterruptedException {
        // Only the freshly downloaded group is stored and visible after setUp.
        assertEquals(1, new HandbookGroupService(app).getAllVisible().size());
        assertEquals("Computer Science B.Sc.", group.getMainHandbook().getTitle());
        assertEquals(GradeSystem.German, group.getGradeSystem());
        assertEquals(180f, group.getCreditPoints(), 0f);
        // term 5 has no module in the handbook and is there all the same
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, Term.NO_TERM_NUMBER), termNumbers());
        assertEquals(Arrays.asList("IntroProg", "Math I"), shortTitles(term(group, 1).getModules()));
        Module electives = module(group, "Electives");
        assertTrue(electives.isModuleGroup());
        assertEquals(Arrays.asList("CG", "ML", "Sec"), shortTitles(electives.getSubModules()));
        assertEquals(15f, electives.getCreditPoints(), 0f);
        assertSame(electives, module(group, "ML").getParentModule());

        // a new module as the module creation screen saves it, filed in a term not yet there
        Module created = moduleService.create(null, "Robotics", "Rob", "", 7f, TypeOfChoice.ELECTIVE,
                group.getMainHandbook(), 0);
        // The true argument lets getTermWithNumber make term 7 when it is missing, as the later
        // list containing 7 shows. The error callback ignores every error, so a failed add shows
        // only in the assertions below.
        termService.addModuleToTerm(created, termService.getTermWithNumber(7, group, true), errorType -> { });
        sync();
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, Term.NO_TERM_NUMBER), termNumbers());
        assertEquals(Arrays.asList("Rob"), shortTitles(term(group, 7).getModules()));
        assertTrue(created.isPlanned());
        // The count covers every stored module, the new one included.
        assertEquals(12, moduleService.getAll().size());
    }

    @Test
    public void modulesMoveBetweenTermsAndSort() throws InterruptedException {
        Module intro = module(group, "IntroProg");
        // dragged on the dashboard from term 1, position 0 to term 2, position 1
        termService.moveVisibleModule(term(group, 1), intro, 0, term(group, 2), 1, null);
        sync();
        assertEquals(Arrays.asList("Math I"), shortTitles(term(group, 1).getModules()));
        assertEquals(Arrays.asList("TCS", "IntroProg", "AlgoDS"), shortTitles(term(group, 2).getModules()));
        // moved down inside one term: it lands behind the module it was dropped on
        termService.moveVisibleModule(term(group, 2), module(group, "TCS"), 0, term(group, 2), 2, null);
        // This is asserted without sync(), right after the move.
        assertEquals(Arrays.asList("IntroProg", "AlgoDS", "TCS"), shortTitles(term(group, 2).getModules()));

        // Each sort replaces the current order outright: sorting by name and then by credits gives
        // two different orders of the same three modules.
        termService.sortModulesByName(term(group, 2));
        assertEquals(Arrays.asList("AlgoDS", "IntroProg", "TCS"), shortTitles(term(group, 2).getModules()));
        termService.sortModulesByCredits(term(group, 2));
        assertEquals(Arrays.asList("TCS", "AlgoDS", "IntroProg"), shortTitles(term(group, 2).getModules()));

        // taken out of its last term, a module goes to the no-term
        termService.removeModuleFromAllTerms(intro);
        sync();
        // hasTerm turns false once the module sits only in the no-term.
        assertFalse(intro.hasTerm());
        assertEquals(Arrays.asList("IntroProg"), shortTitles(term(group, Term.NO_TERM_NUMBER).getModules()));
    }

    @Test
    public void moduleGroupIsCreatedAndDissolved() throws InterruptedException {
        Module intro = module(group, "IntroProg");
        Module math = module(group, "Math I");
        // The two term-1 modules become sub-modules of the new group. The group then stands in
        // term 1 in their place, as the contains check below shows.
        Module basics = moduleService.createModuleGroup("Basics", "Bas", Arrays.asList(intro, math));
        sync();
        // the answer to the group's own POST must not take its new sub-modules away again
        assertTrue("module group lost its sub-modules", basics.isModuleGroup());
        assertSame(basics, intro.getParentModule());
        assertEquals(17f, basics.getCreditPoints(), 0f);
        assertTrue(term(group, 1).getModules().contains(basics));

        // Dissolving deletes the group model, clears each sub-module's parent and gives the
        // modules back to term 1 in their former order.
        moduleService.dissolveModuleGroup(basics);
        sync();
        assertFalse(basics.isValid());
        assertNull(intro.getParentModule());
        assertNull(math.getParentModule());
        assertEquals(Arrays.asList("IntroProg", "Math I"), shortTitles(term(group, 1).getModules()));
    }

    @Test
    public void deletingCascades() throws InterruptedException {
        Module intro = module(group, "IntroProg");
        // A grade on IntroProg is stored and synced first, so the cascade has a dependent object
        // to delete.
        Grade grade = new GradeService(app).create(intro, Grade.BALANCED_MULTIPLIER, "2.0", "", GradeSystem.German);
        sync();
        moduleService.deleteModuleFromHandbook(intro);
        sync();
        assertFalse(intro.isValid());
        assertFalse(grade.isValid());
        assertEquals(Arrays.asList("Math I"), shortTitles(term(group, 1).getModules()));

        // the last handbook of a group is deleted from the navigation drawer: the group goes too
        List<Term> terms = group.getTerms();
        Module electives = module(group, "Electives");
        // ML is a sub-module of Electives, so it checks that a module group's children are deleted
        // too.
        Module ml = module(group, "ML");
        new HandbookService(app).delete(group.getMainHandbook());
        sync();
        assertFalse(group.isValid());
        assertFalse(electives.isValid());
        assertFalse(ml.isValid());
        assertTrue(Stream.of(terms).noneMatch(Term::isValid));
        assertEquals(0, moduleService.getAll().size());
        assertEquals(0, new GradeService(app).getAll().size());
    }

    @Test
    public void startMigrationGivesOldGroupsAFormatConfig() throws InterruptedException {
        // A second group is downloaded so that one group can carry the old id and the other none
        // at all.
        HandbookGroup second = Host.download(5004);
        HandbookGroupService groupService = new HandbookGroupService(app);
        // groups stored before format configs existed: none set, the second with the old "cut" id 2
        groupService.executeTransaction(realm -> {
            group.setGradeFormatConfig(null);
            second.setGradeFormatConfig(null);
        });
        setLegacyFormatSystem(second, 2);

        ((ModuleApplication) app).onCreate();
        Host.settle();
        // With no old id, the module format falls back to rounding. With id 2, the module format
        // cuts after the digit, while the output format still rounds.
        assertEquals(NumberRoundType.ROUND, group.getGradeFormatConfig().getModuleGradeFormatSystem().getNumberRoundType());
        assertEquals(NumberRoundType.CUT_AFTER, second.getGradeFormatConfig().getModuleGradeFormatSystem().getNumberRoundType());
        assertEquals(NumberRoundType.ROUND, second.getGradeFormatConfig().getGradeOutputFormatSystem().getNumberRoundType());
        // isManaged shows that the new config is stored in the database rather than held as a
        // detached object.
        assertTrue(group.getGradeFormatConfig().isManaged());
        // Cut-after formatting of module grades counts as module grade rounding being switched
        // off.
        assertFalse(second.isModuleGradeRoundingEnabled());
    }

    /** The field that versions before format configs wrote; nothing in the app writes it now. */
    private static void setLegacyFormatSystem(HandbookGroup group, int id) {
        try {
            java.lang.reflect.Field field = HandbookGroup.class.getDeclaredField("gradeFormatSystem");
            // setAccessible is needed because the field is private; the value is written outside a
            // transaction.
            field.setAccessible(true);
            field.set(group, id);
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails the test as an assertion rather than as a
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
