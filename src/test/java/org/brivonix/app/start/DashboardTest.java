/*
 * Robolectric tests of the start flow and dashboard: which screen launch opens, module tiles per
 * term with grades and credits, the grid/list switch, the goal-grade calculation, deleting a
 * handbook in the drawer, and appointments in the week view. Screens are built and advanced
 * through the Flow helpers, which loop Host.settle until conditions hold. The local helpers write
 * to the default Realm directly (module, pass) or type into fields as a user does (enter). The
 * h2000dp qualifier gives a tall screen, so more list rows are laid out; assertions read only
 * child views that exist.
 */
package org.brivonix.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.brivonix.app.CalendarHost;
import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.datalayers.business_logic_layer.GradeService;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.RepeatRule;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.intro.LaunchActivity;
import org.brivonix.app.ui.activities.intro.WelcomeActivity;
import org.brivonix.app.ui.views.HandbookListManageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Launch, dashboard, drawers, goal grade and week calendar, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DashboardTest {

    /**
     * Runs before every test, so each starts without stored groups and downloads what it needs.
     */
    @Before
    public void setUp() {
        Host.startServer();
        Host.clearStore();
    }

    private static Module module(String title) {
        // findFirst returns null when no module has exactly this title, and callers then fail with
        // a NullPointerException.
        return Realm.getDefaultInstance().where(Module.class).equalTo("title", title).findFirst();
    }

    /** A passed module with one grade, entered as the grade screen stores it. */
    private static void pass(String title, String grade) {
        Module module = module(title);
        // Creates one grade with weight 1 in the German system, with the grade passed as text.
        new GradeService(Flow.app()).create(module, 1f, grade, "", GradeSystem.German);
        // Managed Realm objects can only be changed inside a transaction, so the status is set
        // within one.
        Realm.getDefaultInstance().executeTransaction(realm -> module.setStatus(Status.PASSED));
    }

    /** Types into a field and leaves it, as the user does. */
    private static void enter(Activity screen, int id, String value) throws InterruptedException {
        EditText field = screen.findViewById(id);
        // Focus is taken and then cleared, so listeners that act when the field loses focus see
        // the new value. The assert fails if the field cannot take focus.
        assertTrue(field.requestFocus());
        field.setText(value);
        field.clearFocus();
        Host.settle();
    }

    private static String launch() throws Exception {
        Activity launch = Flow.show(LaunchActivity.class).get();
        // Returns only the class name of the screen launch started; that screen itself is never
        // built.
        return Flow.nextIntent(launch).getComponent().getClassName();
    }

    @Test
    public void launchOpensTheWelcomeScreenWithoutHandbookElseTheDashboard() throws Exception {
        assertEquals(WelcomeActivity.class.getName(), launch());
        // After a download the same launch must lead to the dashboard instead.
        Host.download(5001);
        assertEquals(DashboardActivity.class.getName(), launch());
    }

    @Test
    public void dashboardShowsModulesPerTermWithAveragesAndCredits() throws Exception {
        Host.download(5001);
        pass("Introduction to Programming", "1.3");
        pass("Mathematics for Computer Science I", "2.0");
        ActivityController<? extends Activity> dashboard = Flow.show(DashboardActivity.class);

        RecyclerView list = dashboard.get().findViewById(R.id.module_list);
        Map<String, List<String>> tilesPerTerm = new LinkedHashMap<>();
        List<String> tiles = null;
        // Rows come in layout order. Each header with a term title opens a new list, and later
        // module rows add their titles to it until the next header; rows before the first header
        // are dropped, since tiles is still null.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> term = Flow.texts(list.getChildAt(i), R.id.text_title_header_term);
            if (!term.isEmpty()) tilesPerTerm.put(term.get(0), tiles = new ArrayList<>());
            else if (tiles != null) tiles.addAll(Flow.texts(list.getChildAt(i), R.id.text_module_title));
        }
        assertEquals(Arrays.asList("IntroProg", "Math I", "Master"), tilesPerTerm.get("1. Semester"));
        assertEquals(Arrays.asList("TCS", "AlgoDS"), tilesPerTerm.get("2. Semester"));
        assertEquals(Arrays.asList("Thesis"), tilesPerTerm.get("6. Semester"));
        // (1.3 * 8 + 2.0 * 9) / 17 credits = 1.67
        assertEquals(Arrays.asList("1.7", ""), Flow.texts(list, R.id.grade).subList(0, 2));
        // The first term shows 17 of 17 credits passed; the second shows 0 of 14 and, with no
        // grade, an empty grade text.
        assertEquals(Arrays.asList("17 of 17 credits", "0 of 14 credits"), Flow.texts(list, R.id.credit_progress).subList(0, 2));
        assertTrue(Flow.texts(list, R.id.average_grade).get(0).startsWith(" (average: "));

        // The toolbar's study status, on the dashboard's first show.
        Flow.settleUntil(() -> !Flow.text(dashboard.get(), R.id.credits_reached).equals("–"));
        // Group-wide toolbar values: average 1.7 and 17 of 180 credits.
        assertEquals(Arrays.asList("1.7", "17", "of 180 credits"), Arrays.asList(Flow.text(dashboard.get(), R.id.grade_average),
                Flow.text(dashboard.get(), R.id.credits_reached), Flow.text(dashboard.get(), R.id.credits_total)));
    }

    @Test
    public void theViewModeSwitchesBetweenGridAndListAndIsKept() throws Exception {
        Host.download(5001);
        Activity dashboard = Flow.show(DashboardActivity.class).get();
        RecyclerView list = dashboard.findViewById(R.id.module_list);
        // Grid mode is expected to use more than one span and short tile titles.
        assertTrue(((GridLayoutManager) list.getLayoutManager()).getSpanCount() > 1);
        assertEquals("IntroProg", Flow.texts(list, R.id.text_module_title).get(0));

        dashboard.findViewById(R.id.viewModeList).performClick();
        Host.settle();
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // List mode uses a single span and shows the full title and credits.
        assertEquals("Introduction to Programming", Flow.texts(list, R.id.text_module_title).get(0));
        assertEquals("8 credits", Flow.texts(list, R.id.text_module_credits).get(0));

        // A newly built dashboard still uses list mode, so the choice is stored beyond the
        // activity instance.
        Activity again = Flow.show(DashboardActivity.class).get();
        RecyclerView keptList = again.findViewById(R.id.module_list);
        assertEquals(1, ((GridLayoutManager) keptList.getLayoutManager()).getSpanCount());
        again.findViewById(R.id.viewModeList).performClick();
        Host.settle();
        assertTrue(((GridLayoutManager) keptList.getLayoutManager()).getSpanCount() > 1);
    }

    @Test
    public void theGoalGradeGivesTheGradeNeededOnTheRemainingCredits() throws Exception {
        Host.download(5001);
        pass("Introduction to Programming", "1.3");
        pass("Mathematics for Computer Science I", "2.0");
        Activity dashboard = Flow.show(DashboardActivity.class).get();
        dashboard.findViewById(R.id.view_study_status).performClick();
        Host.settle();

        // Each value is entered separately, so each goes through its own focus change and settle.
        enter(dashboard, R.id.handbookGroupCreditsEditText, "40");
        enter(dashboard, R.id.handbookGroupGoalGradeEditText, "1.5");

        // 17 credits at 1.67 passed, 12 for the thesis: 40 - 17 - 12 = 11 credits remain; the goal
        // 1.5 over 40 - 17 = 23 credits needs (1.5 * 40 - 1.67 * 17) / 23 = 1.37.
        assertEquals(Arrays.asList("1.7", "17", "11", "12", "1.4", "1.5"), Arrays.asList(
                Flow.text(dashboard, R.id.currentGradeTextView), Flow.text(dashboard, R.id.currentCreditsTextView),
                Flow.text(dashboard, R.id.remainingCreditsTextView), Flow.text(dashboard, R.id.thesisCreditsTextView),
                Flow.text(dashboard, R.id.remainingGradeEditText), Flow.text(dashboard, R.id.resultGradeTextView)));
        // The entered credits and goal grade must be saved on the group in Realm, not only shown.
        HandbookGroup group = Realm.getDefaultInstance().where(HandbookGroup.class).findFirst();
        assertEquals(40f, group.getCreditPoints(), 0f);
        assertEquals("1.5", group.getGoalGrade().toString(Flow.app(), GradeSystem.German, group.getGradeFormatConfig().getGradeOutputFormatSystem()));
    }

    @Test
    public void aHandbookDeletedInTheDrawerIsGoneUnlessUndone() throws Exception {
        Host.download(5001);
        Activity dashboard = Flow.show(DashboardActivity.class).get();
        RecyclerView handbooks = dashboard.findViewById(R.id.recycler_view_handbook_list);
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) handbooks.getAdapter();
        dashboard.findViewById(R.id.button_edit).performClick();
        Host.settle();

        // A swipe to the right on the handbook's row, as the list's touch helper reports it.
        HandbookListManageView manager = dashboard.findViewById(R.id.handbook_list_manage);
        // The adapter drops from 2 items to 1 right after the swipe, and the snackbar's undo
        // brings the count back to 2.
        manager.onItemSwipe(1, ItemTouchHelper.RIGHT);
        Host.settle();
        assertEquals(1, adapter.getItemCount());
        // The snackbar is searched from the window's decor view, since it is not part of the
        // activity's content layout.
        View undo = dashboard.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        Host.settle();
        assertEquals(2, adapter.getItemCount());

        // The second swipe is not undone. Edit mode is left, and the test waits up to the settle
        // limit for Realm to hold no handbook.
        manager.onItemSwipe(1, ItemTouchHelper.RIGHT);
        dashboard.findViewById(R.id.button_edit).performClick();
        Flow.settleUntil(() -> Realm.getDefaultInstance().where(Handbook.class).findAll().isEmpty());
        assertTrue(Realm.getDefaultInstance().where(Handbook.class).findAll().isEmpty());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.no_handbook_placeholder).getVisibility());
        // The group left without handbook is dropped at the next start.
        assertEquals(WelcomeActivity.class.getName(), launch());
    }

    @Test
    public void theCalendarShowsAnAppointmentInItsWeek() throws Exception {
        long calendarId = CalendarHost.register();
        Host.download(5001);
        // Today at 10:00, ending 90 minutes later at 11:30.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, 90);
        new AppointmentService(Flow.app()).create(String.valueOf(calendarId), "Lecture", "Room 1", start.getTime(), end.getTime(),
                false, module("Introduction to Programming").getLocalId(), new ArrayList<>(), RepeatRule.neverRepeatingRule(), null);

        Activity dashboard = Flow.show(DashboardActivity.class).get();
        dashboard.findViewById(R.id.imageToogle).performClick();
        Host.settle();

        WeekView week = dashboard.findViewById(R.id.weekView);
        assertTrue(week.isShown());
        // The week view names the event from the module's short title and the location, giving
        // "IntroProg: Room 1".
        assertEquals(Arrays.asList("IntroProg: Room 1"), week.getEventRectsForDay(start).stream()
                .map(rect -> rect.event.getName()).collect(Collectors.toList()));
        Calendar nextWeek = (Calendar) start.clone();
        nextWeek.add(Calendar.DATE, 7);
        // The same weekday one week later must be empty, matching the never-repeating rule.
        assertTrue(week.getEventRectsForDay(nextWeek).isEmpty());
    }
}
