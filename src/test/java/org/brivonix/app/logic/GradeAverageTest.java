/*
 * Enters grades through GradeService the way the grade screen does, then checks the averages
 * formatted for display at module, term and group level. Each test starts from a cleared store and
 * a fresh download, whose group holds the modules. grade() adds grades, marks the module passed
 * and syncs, and text() formats a result with the group's current grade system and output
 * settings. Rounding, two-digit grades, credit weighting and the grade system are changed through
 * HandbookGroupService between assertions, so each assertion reflects the settings made just
 * before it.
 */
package org.brivonix.app.logic;

import static org.brivonix.app.logic.LogicFixture.module;
import static org.brivonix.app.logic.LogicFixture.sync;
import static org.brivonix.app.logic.LogicFixture.term;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import io.realm.RealmList;

import org.brivonix.app.Host;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.datalayers.business_logic_layer.GradeService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.data_access_layer.GradeSectionAccessService;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.GradeSection;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.util.HandbookGroupHelper;
import org.brivonix.app.util.TermHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Grades entered through GradeService and the module, term and group averages the app shows. */
@RunWith(RobolectricTestRunner.class)
public class GradeAverageTest {

    private Application app;
    private HandbookGroup group;
    private GradeService gradeService;
    private ModuleService moduleService;
    private HandbookGroupService groupService;

    @Before
    public void setUp() throws InterruptedException {
        Host.startServer();
        Host.clearStore();
        app = RuntimeEnvironment.getApplication();
        group = Host.download(5001);
        gradeService = new GradeService(app);
        moduleService = new ModuleService(app);
        groupService = new HandbookGroupService(app);
    }

    /** Adds grades as the grade screen does (no own multiplier) and marks the module passed. */
    private Module grade(String shortTitle, String... values) throws InterruptedException {
        Module module = module(group, shortTitle);
        for (String value : values) {
            // BALANCED_MULTIPLIER marks a grade with no weight of its own, and each grade is read
            // in the module's grade system.
            gradeService.create(module, Grade.BALANCED_MULTIPLIER, value, "", module.getGradeSystem());
        }
        // The status is changed inside a transaction, as Realm requires for writes to a managed
        // object, before the update and sync.
        moduleService.executeTransaction(realm -> module.setStatus(Status.PASSED));
        moduleService.update(module);
        sync();
        return module;
    }

    private String text(Grade grade) {
        // A missing average stays null so assertNull can check it, and changing group settings
        // changes this string.
        return grade == null ? null
                : grade.toString(app, group.getGradeSystem(), group.getGradeFormatConfig().getGradeOutputFormatSystem());
    }

    @Test
    public void germanModuleTermAndGroupAverages() throws InterruptedException {
        // With no grades entered, the group has no average.
        assertNull(HandbookGroupHelper.averageGrade(group));
        Module intro = grade("IntroProg", "1.3", "2.0", "2.0");
        // a grade with its own multiplier keeps it; the rest share the remaining credits
        Module math = grade("Math I", "3.0");
        gradeService.create(math, 6f, "1.0", "", GradeSystem.German);
        // Three grades for IntroProg and two for Math I.
        assertEquals(5, gradeService.getAll().size());
        // (1.3 + 2.0 + 2.0) / 3 = 1.767, shown as 1.8 when rounded, cut to 1.7 with rounding off,
        // and shown as 1.76 with two digits.
        assertEquals("1.8", text(intro.getAverageGrade()));
        assertEquals("1.7", text(math.getAverageGrade()));

        groupService.setGradeRoundingEnabled(group, false);
        assertEquals("1.7", text(intro.getAverageGrade()));
        groupService.setTwoDigitGradesEnabled(group, true);
        assertEquals("1.76", text(intro.getAverageGrade()));
        groupService.setTwoDigitGradesEnabled(group, false);
        // Back to rounding with one digit, so the group averages below use the default format.
        groupService.setGradeRoundingEnabled(group, true);

        // SWP has 10 credits and weighting 1.5; in points (8.0 * 8 + 8.25 * 9 + 2.5 * 15) / 32
        grade("SWP", "4.0");
        assertEquals("2.8", text(HandbookGroupHelper.averageGrade(group)));
        assertEquals("1.7", text(TermHelper.averageGrade(term(group, 1), true)));
        // SWP is the only graded module in the 3rd term, so that term's average is its grade.
        assertEquals("4.0", text(TermHelper.averageGrade(term(group, 3), true)));
        // without credits only the weighting counts: (8.0 + 8.25 + 2.5 * 1.5) / 3.5
        groupService.setCreditsWeightingEnabled(group, false);
        assertEquals("2.7", text(HandbookGroupHelper.averageGrade(group)));
    }

    @Test
    public void germanGradeSectionsWeighTheirModules() throws InterruptedException {
        grade("IntroProg", "1.0");
        grade("Math I", "3.0");
        grade("TCS", "2.0");
        // sections made as the grade section screen saves them: 25 % and 75 %
        try (GradeSectionAccessService sections = new GradeSectionAccessService()) {
            // One nextId call gives two consecutive ids, so the second section uses id + 1.
            int id = sections.nextId();
            RealmList<GradeSection> list = new RealmList<>();
            list.add(sections.create(id, "Basics", 0.25f, null));
            list.add(sections.create(id + 1, "Maths", 0.75f, null));
            // The sections are stored on the group before the modules refer to them by id.
            groupService.setGradeSections(group, list, null);
            for (Object[] entry : new Object[][]{{"IntroProg", id}, {"Math I", id + 1}}) {
                Module module = module(group, (String) entry[0]);
                // Each module's section id is set inside its own transaction and then saved
                // through update.
                moduleService.beginTransaction();
                module.setGradeSectionId((Integer) entry[1]);
                moduleService.commitTransaction();
                moduleService.update(module);
            }
        }
        sync();
        assertEquals(2, group.getGradeSections().size());
        // sections: 0.25 * 1.0 + 0.75 * 3.0 = 2.5 over 17 credits, TCS without a section: 2.0 over 6
        assertEquals("2.4", text(HandbookGroupHelper.averageGrade(group)));
        // The 1st term holds only the two modules with sections, so its average is the sections'
        // 2.5.
        assertEquals("2.5", text(TermHelper.averageGrade(term(group, 1), true)));
    }

    @Test
    public void percentAveragesWithAndWithoutCredits() throws InterruptedException {
        groupService.setGradeSystem(group, GradeSystem.Percent);
        assertEquals(GradeSystem.Percent, group.getGradeSystem());
        // "95%" and "85" are both accepted, with or without the percent sign, and average to 90.
        Module intro = grade("IntroProg", "95%", "85");
        grade("Math I", "60");
        assertEquals("90%", text(intro.getAverageGrade()));
        // (90 * 8 + 60 * 9) / 17 = 74.1; (90 + 60) / 2 = 75
        assertEquals("74%", text(HandbookGroupHelper.averageGrade(group)));
        groupService.setCreditsWeightingEnabled(group, false);
        assertEquals("75%", text(HandbookGroupHelper.averageGrade(group)));
        // With credit weighting off, the term average is the plain mean as well.
        assertEquals("75%", text(TermHelper.averageGrade(term(group, 1), false)));
    }
}
