/*
 * Robolectric tests drive the grade list under a module's details the way a user does, then check
 * the stored module and the summary shown on the details. A grade is typed into the list's last
 * row and saved. The status prompt that may follow is answered, and the test goes back to the
 * details. Each test reads modules from the Realm store by title, so every test needs the fresh
 * download made in setUp. enterGrade must come before answerYes, because answerYes acts on the
 * latest dialog shown, which the save has just opened.
 */
package org.brivonix.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.ItemTouchHelperCallback;

import java.time.Duration;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.brivonix.app.ui.fragments.ModuleDetailFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GradeTest {

    /**
     * Runs before every test, so each test starts from the same downloaded handbook whatever
     * earlier tests saved.
     */
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.clearStore();
        // The download needs the server started two steps above, and it goes into the store that
        // was just cleared.
        Host.download(5001);
    }

    @Test
    public void gradeAddedFromDashboardShowsModuleAverage() throws Exception {
        DashboardActivity dashboard = Screens.dashboard();
        Screens.clickRow(dashboard.findViewById(R.id.handbook_group), "IntroProg");
        ModuleDetailActivity details = Screens.follow(dashboard, ModuleDetailActivity.class);
        Screens.clickPreference((ModuleDetailFragment) Screens.content(details), R.string.pref_key_module_grades);

        // The empty notes leave only the grade value to tell the rows apart; this first grade
        // makes the app ask whether the module is passed.
        enterGrade(details, "1.7", "");
        answerYes(R.string.grade_adaption_alert_module_status_pass_title);
        // Leaving the grade list returns to the details fragment, whose grade summary is read
        // below; it starts with "1.7" because that is the only grade.
        details.onBackPressed();
        Host.settle();

        ModuleDetailFragment fragment = (ModuleDetailFragment) Screens.content(details);
        assertTrue(Screens.summary(fragment, R.string.pref_key_module_grades).toString().startsWith("1.7"));
        Module module = Screens.module("Introduction to Programming");
        assertEquals(1, module.getGrades().size());
        assertEquals(Status.PASSED, module.getStatus());
    }

    @Test
    public void failedPromptThenGradeEditedAndSwipedAway() throws Exception {
        // Opens the details directly, in the module's first term, without going through the
        // dashboard.
        ModuleDetailActivity details = Screens.details(Screens.module("Databases"));
        Screens.clickPreference((ModuleDetailFragment) Screens.content(details), R.string.pref_key_module_grades);
        // A failing 5.0 leads to the fail prompt, so answerYes checks the fail title rather than
        // the pass title.
        enterGrade(details, "5.0", "exam");
        answerYes(R.string.grade_adaption_alert_module_status_fail_title);
        enterGrade(details, "2.0", "retake");
        // The count covers every dialog shown in this test; only the fail prompt has been shown,
        // so saving 2.0 after the status was set opened no new one.
        assertEquals("no second prompt once the status is set", 1, ShadowDialog.getShownDialogs().size());

        View list = Screens.content(details).getView();
        // Clicking an existing row loads it into the creation row, so the next save edits the
        // "exam" grade in place.
        Screens.clickRow(list, "exam");
        enterGrade(details, "1.3", "exam");
        // An edit replaces the value rather than adding a row, so two grades remain (exam and
        // retake), not three.
        assertEquals("the edit changes the grade", 2, Screens.module("Databases").getGrades().size());
        RecyclerView recycler = list.findViewById(R.id.recycler_view_grades);
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) recycler.getAdapter();
        View retake = Screens.row(list, "retake");
        RecyclerView.ViewHolder swiped = recycler.getChildViewHolder(retake);
        // The touch helper has moved the row's front to the right when it reports the swipe.
        ((ItemTouchHelperCallback.ViewHolderCallback) swiped).getFrontView().setTranslationX(retake.getWidth());
        // Calls the adapter's callback directly, with a right swipe, instead of replaying a touch
        // gesture; this removes the "retake" grade.
        adapter.getItemTouchHelperCallback().onSwiped(swiped, ItemTouchHelper.RIGHT);
        Host.settle();
        details.onBackPressed();
        Host.settle();

        Module module = Screens.module("Databases");
        assertEquals(1, module.getGrades().size());
        // The status set by answering the fail prompt stays, since neither the later grades nor
        // the removal opened another prompt.
        assertEquals(Status.FAILED, module.getStatus());
        assertEquals("the grades leave the module in its term", 3, module.getTerms().get(0).getNumber());
        // With only the edited 1.3 left, the details summary starts with that value.
        assertTrue(Screens.summary((ModuleDetailFragment) Screens.content(details), R.string.pref_key_module_grades).toString().startsWith("1.3"));
    }

    @Test
    public void gradeNotesStayAfterLeavingTheGrades() throws Exception {
        ModuleDetailActivity details = Screens.details(Screens.module("Databases"));
        Screens.clickPreference((ModuleDetailFragment) Screens.content(details), R.string.pref_key_module_grades);
        RecyclerView list = Screens.content(details).getView().findViewById(R.id.recycler_view_grades);
        ((EditText) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_credits)).setText("2");
        enterGrade(details, "2.0", "Exam part 1");
        answerYes(R.string.grade_adaption_alert_module_status_pass_title);
        details.onBackPressed();
        Host.settle();

        Screens.clickPreference((ModuleDetailFragment) Screens.content(details), R.string.pref_key_module_grades);
        // The grade list is opened again after leaving it, so the notes must come from the store,
        // not from the views that were left.
        assertNotNull("the notes are gone", Screens.text(Screens.content(details).getView(), "Exam part 1"));
    }

    /** Types a grade and its notes into the creation row and saves it. */
    private static void enterGrade(ModuleDetailActivity details, String value, String notes) throws InterruptedException {
        // The list is looked up again on every call because the content fragment can change
        // between screens.
        RecyclerView list = Screens.content(details).getView().findViewById(R.id.recycler_view_grades);
        // The creation row is the last one; the grade rows above it show their grade in text_grade too.
        View grades = list.getChildAt(list.getChildCount() - 1);
        EditText grade = grades.findViewById(R.id.text_grade);
        // The user types into the field (Robolectric's activity keeps the focus apart from the views).
        shadowOf(details).setCurrentFocus(grade);
        grade.setText(value);
        ((EditText) grades.findViewById(R.id.text_notes)).setText(notes);
        // Saving may open the status prompt; the caller answers it with answerYes.
        grades.findViewById(R.id.button_save).performClick();
        Host.settle();
        // The list's change animations end before the user looks at it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Fails the test if the latest dialog does not show the expected title. Then it confirms with
     * the positive button and lets the resulting work finish.
     */
    private static void answerYes(int titleRes) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(Screens.text(dialog.getWindow().getDecorView(), dialog.getContext().getString(titleRes)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }
}
