/*
 * Robolectric tests open a module's details and change it through its sub-screens: notes, credits,
 * weighting, terms, status and the elective add or remove button. Each test then reads the module
 * again from the Realm store by title and checks the stored values and the summaries on the
 * details. Most changes go through Screens.clickPreference or callChangeListener and then
 * Host.settle, so the stored data is written before it is read. Tests that pause, restart or
 * rotate the screen keep the ActivityController from Screens.detailsController and look up the
 * content fragment again after each change, because recreation replaces it.
 */
package org.brivonix.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.datalayers.business_logic_layer.GradeService;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.brivonix.app.ui.fragments.ModuleAdaptionFragment;
import org.brivonix.app.ui.fragments.ModuleDetailFragment;
import org.brivonix.app.util.HandbookGroupHelper;
import org.brivonix.app.util.ModelHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The module's details and its sub-screens: notes, properties, terms and the elective action. */
@RunWith(RobolectricTestRunner.class)
public class ModulePropertiesTest {

    /**
     * Each test starts from the same downloaded handbook in a cleared store.
     */
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.clearStore();
        Host.download(5001);
    }

    @Test
    public void notesSavedAndShownInDetails() throws Exception {
        ModuleDetailActivity details = Screens.details(Screens.module("Databases"));
        Screens.clickPreference(detail(details), R.string.pref_key_module_notes);
        ((EditText) Screens.content(details).getView().findViewById(R.id.notes)).setText("  Room 2.14  ");
        // Leaving the notes screen is what saves the text, so it is read from the store only after
        // going back.
        back(details);

        // The notes are stored exactly as typed, including the spaces, while the summary on the
        // details shows them trimmed.
        assertEquals("  Room 2.14  ", Screens.module("Databases").getNotes());
        assertEquals("Room 2.14", Screens.summary(detail(details), R.string.pref_key_module_notes).toString());
    }

    @Test
    public void creditsAndWeightingChangedGroupAverageFollows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Module intro = Screens.module("Introduction to Programming");
        Module db = Screens.module("Databases");
        // Passed modules count towards the group's average; -1 is a grade without a multiplier.
        try (GradeService grades = new GradeService(app)) {
            grades.create(intro, -1f, "1.0", "", intro.getGradeSystem());
            grades.create(db, -1f, "3.0", "", db.getGradeSystem());
            // Both statuses change inside one transaction; the two modules now hold grades of 1.0
            // and 3.0, so the group's average lies between them.
            grades.executeTransaction(r -> {
                intro.setStatus(Status.PASSED);
                db.setStatus(Status.PASSED);
            });
        }
        HandbookGroup group = db.getHandbookGroup();
        float start = average(group);

        ModuleDetailActivity details = Screens.details(db);
        Screens.clickPreference(detail(details), R.string.pref_key_module_other_properties);
        ModuleAdaptionFragment adaption = (ModuleAdaptionFragment) Screens.content(details);
        // Calls the change listener with the new value, as the preference does after typing,
        // without opening its input dialog.
        adaption.findPreference(adaption.getString(R.string.pref_key_module_credits)).callChangeListener("12");
        Host.settle();
        assertEquals(12f, Screens.module("Databases").getCreditPoints(), 0.001f);
        float afterCredits = average(group);
        // Raising Databases to 12 credits gives its 3.0 more weight, so the new average must be
        // closer to 3.0 than the starting one.
        assertTrue("more credits pull the average to the module's 3.0: " + start + " -> " + afterCredits,
                Math.abs(afterCredits - 3f) < Math.abs(start - 3f));

        Screens.clickPreference(adaption, R.string.pref_key_module_weighting);
        AlertDialog weighting = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks item 3 of the weighting list; the listener is called with a null view.
        weighting.getListView().performItemClick(null, 3, 3);  // "double"
        Host.settle();
        assertEquals(2f, Screens.module("Databases").getWeighting(), 0.001f);
        float afterWeighting = average(group);
        // Doubling the weighting must move the average still closer to 3.0 than after the credit
        // change.
        assertTrue(afterCredits + " -> " + afterWeighting, Math.abs(afterWeighting - 3f) < Math.abs(afterCredits - 3f));

        // The study status on the module screen shows the group's new average.
        Grade shown = HandbookGroupHelper.averageGrade(group);
        // The average text is read from the details activity, so the status there must follow the
        // changes made on the properties screen.
        TextView status = details.findViewById(R.id.grade_average);
        // The expected text formats the same average grade with the group's grade system and
        // output format, so only the shown string is compared.
        assertEquals(shown.toString(app, group.getGradeSystem(), group.getGradeFormatConfig().getGradeOutputFormatSystem()),
                status.getText().toString());
    }

    @Test
    public void moduleMovedToAnotherTerm() throws Exception {
        ModuleDetailActivity details = Screens.details(Screens.module("Databases"));
        Screens.clickPreference(detail(details), R.string.pref_key_module_other_properties);
        Screens.clickPreference((ModuleAdaptionFragment) Screens.content(details), R.string.pref_key_module_term);

        // The term choices are listed in order, so adapter position 4 is term 5 and position 2 is
        // term 3.
        RecyclerView options = Screens.content(details).getView().findViewById(R.id.option_list);
        options.findViewHolderForAdapterPosition(4).itemView.performClick();  // term 5 on
        options.findViewHolderForAdapterPosition(2).itemView.performClick();  // term 3 off
        // Going back from the choice list saves the selection.
        back(details);

        Module module = Screens.module("Databases");
        // Terms numbered Integer.MAX_VALUE are left out, so only real terms are compared and term
        // 5 must be the only one.
        assertEquals("[5]", Arrays.toString(module.getTerms().stream().mapToInt(Term::getNumber)
                .filter(n -> n != Integer.MAX_VALUE).toArray()));
        Term third = module.getHandbookGroup().getTerms().stream().filter(t -> t.getNumber() == 3).findFirst().get();
        // Term 3 must no longer list the module, so the link is removed on both sides and not only
        // from the module's list of terms.
        assertTrue(third.getModules().stream().noneMatch(m -> m.getLocalId().equals(module.getLocalId())));
        // Back on the details, the properties' summary names the new term.
        back(details);
        // The summary of the properties row names the new term, so it contains "5".
        assertTrue(Screens.summary(detail(details), R.string.pref_key_module_other_properties).toString().contains("5"));
    }

    @Test
    public void termChosenStaysAfterTheAppWasLeftAndReturnedTo() throws Exception {
        ActivityController<ModuleDetailActivity> controller = Screens.detailsController(Screens.module("Databases"));
        ModuleDetailActivity details = controller.get();
        Screens.clickPreference(detail(details), R.string.pref_key_module_other_properties);
        Screens.clickPreference((ModuleAdaptionFragment) Screens.content(details), R.string.pref_key_module_term);
        RecyclerView options = Screens.content(details).getView().findViewById(R.id.option_list);
        options.findViewHolderForAdapterPosition(4).itemView.performClick();  // term 5 on
        options.findViewHolderForAdapterPosition(2).itemView.performClick();  // term 3 off

        // Leaving and returning to the app happens while the choice list is still open, before
        // anything was saved by going back.
        controller.pause().stop();
        controller.restart().resume();
        Host.settle();
        // Only now does going back save the selection, which must still hold the choice made
        // before the pause.
        back(details);

        assertEquals("[5]", Arrays.toString(Screens.module("Databases").getTerms().stream().mapToInt(Term::getNumber)
                .filter(n -> n != Integer.MAX_VALUE).toArray()));
    }

    @Test
    public void choicesOpenWhenTheScreenTurnsCloseAndOpenAgain() throws Exception {
        ActivityController<ModuleDetailActivity> controller = Screens.detailsController(Screens.module("Databases"));
        Screens.clickPreference(detail(controller.get()), R.string.pref_key_module_other_properties);
        // The same check runs for the grade section and the weighting choice.
        for (int key : new int[] {R.string.pref_key_module_grade_section, R.string.pref_key_module_weighting}) {
            Screens.clickPreference((ModuleAdaptionFragment) Screens.content(controller.get()), key);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Recreating the activity, as on a screen turn, must close the open choice dialog and
            // not show it again.
            controller.recreate();
            Host.settle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // The fragment is looked up after the recreations, because each one replaces it.
        ModuleAdaptionFragment adaption = (ModuleAdaptionFragment) Screens.content(controller.get());
        Screens.clickPreference(adaption, R.string.pref_key_module_grade_section);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The grade section list still opens after the turns, with the "none" option first.
        assertEquals(controller.get().getString(R.string.grade_section_none), choice.getListView().getItemAtPosition(0));

        // "Other" opens the value entry, which closes too when the screen turns.
        Screens.clickPreference(adaption, R.string.pref_key_module_weighting);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        Host.settle();
        // The "Other" item at position 4 opens a second dialog to type a value.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.recreate();
        Host.settle();
        // The value entry closes on recreation too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the turn, choosing "double" still works and stores a weighting of 2.
        Screens.clickPreference((ModuleAdaptionFragment) Screens.content(controller.get()), R.string.pref_key_module_weighting);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);  // "double"
        Host.settle();
        assertEquals(2f, Screens.module("Databases").getWeighting(), 0.001f);
    }

    @Test
    public void statusSetOnDetailsKeepsModuleInItsTerm() throws Exception {
        ModuleDetailActivity details = Screens.details(Screens.module("Databases"));
        // The status is set by calling the details' change listener with the status's display
        // text, as the list preference would pass it.
        detail(details).findPreference(details.getString(R.string.pref_key_module_status)).callChangeListener(Status.PASSED.toString(details));
        Host.settle();
        Module module = Screens.module("Databases");
        assertEquals(Status.PASSED, module.getStatus());
        // No term filter is used here: after the status change, the module must be in term 3 only,
        // with no other term added.
        assertEquals("[3]", Arrays.toString(module.getTerms().stream().mapToInt(Term::getNumber).toArray()));
    }

    @Test
    public void electiveModuleAddedAndRemoved() throws Exception {
        ModuleDetailActivity details = Screens.details(Screens.module("IT Security"));

        // IT Security starts in the plan, so the first click removes it and the button then offers
        // to add it.
        Button button = clickActionButton(details);
        Module module = Screens.module("IT Security");
        assertTrue("removed from the plan", ModelHelper.isInNoTerm(module));
        assertEquals(details.getString(R.string.pref_action_button_action_add), button.getText().toString());

        assertEquals(details.getString(R.string.pref_action_button_action_remove), clickActionButton(details).getText().toString());
        // The second click adds the module back to term 4 and sets the button text back to remove.
        assertEquals("added back in its suggested term", "[4]",
                Arrays.toString(module.getTerms().stream().mapToInt(Term::getNumber).toArray()));
    }

    /** Clicks the button of the action row (the row itself takes no clicks) and returns it as then shown. */
    private static Button clickActionButton(ModuleDetailActivity details) throws InterruptedException {
        // The button is looked up again after the click rather than kept, so the text read is the
        // one the row shows after the change.
        Screens.preferenceRow(detail(details), R.string.pref_key_module_detail_action_button).findViewById(R.id.actionButton).performClick();
        Host.settle();
        return Screens.preferenceRow(detail(details), R.string.pref_key_module_detail_action_button).findViewById(R.id.actionButton);
    }

    private static ModuleDetailFragment detail(ModuleDetailActivity details) {
        return (ModuleDetailFragment) Screens.content(details);
    }

    /**
     * Goes back, lets the pending work finish and then lets the screen change's animation end
     * before the next lookup.
     */
    private static void back(ModuleDetailActivity details) throws InterruptedException {
        details.onBackPressed();
        Host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Only the points of the average are used, so averages can be compared with the module's 3.0
     * as plain numbers.
     */
    private static float average(HandbookGroup group) {
        return HandbookGroupHelper.averageGrade(group).getPoints();
    }
}
