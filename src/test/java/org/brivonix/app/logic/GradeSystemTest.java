/*
 * Runs every grade system in SYSTEMS through one loop. The loop rebuilds the system from its
 * stored value and has the system's factory parse typed text into points. It then checks the
 * resulting Grade for points, multiplier, text, category and pass mark. MIDDLE_TEXT is read with
 * the same index as SYSTEMS, so a new row needs its text at the same position in both arrays.
 */
package org.brivonix.app.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatConfigFactory;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.logic.models.grade_system.factories.AbstractGradeFactory;
import org.brivonix.app.util.Formatter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every grade system's parsing, points, text, category and pass mark, through its factory and evaluator. */
@RunWith(RobolectricTestRunner.class)
public class GradeSystemTest {

    /** system value; best, worst, a middle grade as typed; its category; lowest pass; highest fail; out of range. */
    private static final Object[][] SYSTEMS = {
            {GradeSystem.German, "1.0", "5.0", "2.3", GradeCategory.Good, "4.0", "4.3", "5.3"},
            {GradeSystem.GermanPoints_1_15, "15", "0", "12", GradeCategory.Best, "5", "4", "16"},
            {GradeSystem.Percent, "100%", "0%", "85%", GradeCategory.Good, "50", "49", "101"},
            {GradeSystem.GPA, "4.0", "0.0", "3.3", GradeCategory.Best, "1.0", "0.9", "4.5"},
            {GradeSystem.Italian, "30", "0", "27", GradeCategory.Good, "18", "17", "31"},
            {GradeSystem.Swiss, "6.0", "1.0", "4.5", GradeCategory.Average, "4.0", "3.9", "6.5"},
            {GradeSystem.Romanian, "10.0", "1.0", "8.5", GradeCategory.Good, "5.0", "4.9", "0.5"},
    };

    /** The text the evaluators show for the middle grade (one digit, rounded, as a new group has it). */
    private static final String[] MIDDLE_TEXT = {"2.3", "12.0", "85%", "3.3", "27", "4.5", "8.5"};

    @Test
    public void everySystemParsesToPointsAndBack() {
        Application app = RuntimeEnvironment.getApplication();
        Locale locale = Formatter.getCurrentLocale(app);
        // The default config's output format is the one MIDDLE_TEXT assumes. Under another config
        // the middle grade could print with other digits or another rounding.
        GradeFormatSystem format = GradeFormatConfigFactory.createDefaultConfig().getGradeOutputFormatSystem();
        for (int i = 0; i < SYSTEMS.length; i++) {
            Object[] row = SYSTEMS[i];
            // Going through getValue and back through create checks that the stored value maps to
            // the same constant. The rest of the loop uses the rebuilt constant.
            GradeSystem system = GradeSystem.create(((GradeSystem) row[0]).getValue());
            assertEquals(row[0], system);
            AbstractGradeFactory factory = AbstractGradeFactory.createGradeFactory(system);
            String name = system.name();

            // Best and worst get multiplier 5 so the test can see that the given multiplier is
            // kept. Whatever the scale, they must land on the shared point ends: German 1.0 and
            // GPA 4.0 both give HIGHEST_POINTS_VALUE.
            Grade best = factory.createGrade(locale, (String) row[1], 5f);
            assertEquals(name, Grade.HIGHEST_POINTS_VALUE, best.getPoints(), 0.001f);
            assertEquals(name, 5f, best.getMultiplier(), 0f);
            assertEquals(name, GradeCategory.Best, best.getGradeCategory(system));
            Grade worst = factory.createGrade(locale, (String) row[2], 5f);
            assertEquals(name, Grade.LOWEST_POINTS_VALUE, worst.getPoints(), 0.001f);
            assertEquals(name, GradeCategory.Worst, worst.getGradeCategory(system));
            assertFalse(name, worst.isPositive(system));

            Grade middle = factory.createGrade(locale, (String) row[3], 1f);
            // The expected points come from the factory's own parse, not a fixed number. This
            // checks only that createGrade and parseToPoints agree.
            assertEquals(name, factory.parseToPoints(locale, (String) row[3]), middle.getPoints(), 0.0001f);
            assertEquals(name, MIDDLE_TEXT[i], middle.toString(locale, system, format));
            assertEquals(name, row[4], middle.getGradeCategory(system));

            // These are the pass-mark boundaries: row[5] must pass and row[6], the next worse
            // value, must fail. For German, 4.0 passes and 4.3 fails; for GPA, 1.0 passes and 0.9
            // fails.
            assertTrue(name, factory.createGrade(locale, (String) row[5], 1f).isPositive(system));
            assertFalse(name, factory.createGrade(locale, (String) row[6], 1f).isPositive(system));

            assertTrue(name, factory.isStringValueValid(app, (String) row[1]));
            assertTrue(name, factory.isStringValueValid(app, (String) row[2]));
            // row[7] lies outside the scale, above it for most systems and below it for Romanian,
            // and must be refused as text. Non-numeric text is refused too, and createGrade then
            // returns null instead of a Grade.
            assertFalse(name, factory.isStringValueValid(app, (String) row[7]));
            assertFalse(name, factory.isStringValueValid(app, "abc"));
            assertNull(name, factory.createGrade(locale, "abc", 1f));
        }
    }
}
