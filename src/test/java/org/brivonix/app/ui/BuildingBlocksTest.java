/*
 * Robolectric tests of the dashboard built from program 5001, which setUp downloads into an
 * emptied store. They cover three things: dragging module tiles between terms, driven straight
 * through the list's ItemTouchHelper callback; the grade field's decimal input under German and US
 * locales; and the week calendar's layout of two overlapping appointments. The row finders pick
 * holders by shown text or by adapter item. termNumbers and tiles read the outcome back from the
 * stored modules through Screens, gradeField and type work the grade screen through its input
 * connection, and appointment writes events through AppointmentService into a calendar from
 * CalendarHost.
 */
package org.brivonix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.brivonix.app.CalendarHost;
import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.RepeatRule;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.modules.Screens;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.brivonix.app.ui.fragments.ModuleDetailFragment;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.ui.views.list_items.items.MasterModuleItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules of the dashboard's module tiles, the decimal input and the week calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class BuildingBlocksTest {

    /**
     * Every test starts from the same single handbook, 5001, downloaded into an empty store.
     */
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.clearStore();
        Host.download(5001);
    }

    @Test
    public void aTileDraggedOntoAnotherTermIsPlannedThere() throws Exception {
        RecyclerView list = Screens.dashboard().findViewById(R.id.module_list);
        // IntroProg's tile dropped onto TCS's tile must be accepted by onMove.
        assertTrue(drag(list, holder(list, "IntroProg"), holder(list, "TCS")));

        // Introduction to Programming is now planned in term number 2, the second term in the list
        // (index 1), between TCS and AlgoDS; term index 0 keeps only Math I.
        assertEquals(Arrays.asList(2), termNumbers("Introduction to Programming"));
        assertEquals(Arrays.asList("TCS", "IntroProg", "AlgoDS"), tiles(1));
        assertEquals(Arrays.asList("Math I"), tiles(0));
    }

    @Test
    public void dragsOntoTheMasterTileAnotherHandbookOrElectivesIntoNoTermAreRefused() throws Exception {
        RecyclerView list = Screens.dashboard().findViewById(R.id.module_list);
        // The no-term row is the term header whose number is Integer.MAX_VALUE.
        RecyclerView.ViewHolder noTerm = holder(list, item -> item instanceof ExpandableTermItem
                && ((ExpandableTermItem) item).getModelObject().getNumber() == Integer.MAX_VALUE);
        // Refused: a drop behind the master tile, and an elective (CG) into no term. An obligatory
        // module (Thesis) may go there.
        assertFalse("behind the master tile", drag(list, holder(list, "IntroProg"), holder(list, item -> item instanceof MasterModuleItem)));
        assertFalse("elective into no term", drag(list, holder(list, "CG"), noTerm));
        assertTrue("obligatory into no term", drag(list, holder(list, "Thesis"), noTerm));

        // With a second handbook downloaded, the dashboard's list is looked up again. A drag from
        // 5001's IntroProg onto the AdvAlgo tile must then be refused.
        Host.download(5002);
        list = Screens.dashboard().findViewById(R.id.module_list);
        assertFalse("into another handbook", drag(list, holder(list, "IntroProg"), holder(list, "AdvAlgo")));

        // The refused drags changed nothing: Introduction to Programming stays in term 1 and
        // Computer Graphics in term 4. The accepted Thesis drag put Bachelor Thesis into the
        // no-term term.
        assertEquals(Arrays.asList(1), termNumbers("Introduction to Programming"));
        assertEquals(Arrays.asList(4), termNumbers("Computer Graphics"));
        assertEquals(Arrays.asList(Integer.MAX_VALUE), termNumbers("Bachelor Thesis"));
    }

    @Test
    public void theGradeFieldTakesTheDecimalMarkOfTheLocale() throws Exception {
        // Restored in finally, so nothing after this test runs with a German or US default.
        Locale before = Locale.getDefault();
        try {
            // The qualifier switches the resources and setDefault switches Java's locale, so both
            // speak German together.
            RuntimeEnvironment.setQualifiers("+de-rDE");
            Locale.setDefault(Locale.GERMANY);
            EditText german = gradeField("Introduction to Programming");
            // In German the comma is the decimal mark: 1,7x keeps 1,7 and drops the letter, while
            // 1.7 is kept as typed.
            assertEquals("1,7", type(german, "1,7x"));
            assertEquals("1.7", type(german, "1.7"));
            type(german, "1,7");
            save(german);

            RuntimeEnvironment.setQualifiers("+en-rUS");
            Locale.setDefault(Locale.US);
            EditText english = gradeField("Databases");
            // In US English the comma is dropped along with the letter, so 1,7x gives 17.
            assertEquals("17", type(english, "1,7x"));
            type(english, "1.7");
            save(english);
        } finally {
            Locale.setDefault(before);
        }
        // Both grades print as 1.7 in US format, so the German 1,7 and the English 1.7 were stored
        // as the same value.
        for (String title : new String[]{"Introduction to Programming", "Databases"}) {
            Module module = Screens.module(title);
            assertEquals(title, "1.7", module.getGrades().get(0).toString(Locale.US, module.getGradeSystem(), module.getOutputGradeFormatSystem()));
        }
    }

    @Test
    public void overlappingAppointmentsOfADayStandSideBySideAndATapOpensTheModule() throws Exception {
        long calendarId = CalendarHost.register();
        Calendar day = Calendar.getInstance();
        // 10:00 to 11:30 and 10:30 to 12:00 (each 90 minutes, see appointment) overlap by an hour
        // on the same day.
        appointment(calendarId, day, 10, 0, "Introduction to Programming", "Room 1");
        appointment(calendarId, day, 10, 30, "Mathematics for Computer Science I", "Room 2");

        DashboardActivity dashboard = Screens.dashboard();
        // The toggle switches the dashboard to the week calendar.
        dashboard.findViewById(R.id.imageToogle).performClick();
        Host.settle();
        WeekView week = dashboard.findViewById(R.id.weekView);
        List<WeekView.EventRect> rects = week.getEventRectsForDay(day);
        // Each event is named by the module's short title and its location.
        assertEquals(Arrays.asList("IntroProg: Room 1", "Math I: Room 2"),
                rects.stream().map(rect -> rect.event.getName()).collect(Collectors.toList()));
        RectF first = rects.get(0).rect;
        RectF second = rects.get(1).rect;
        // Side by side means the first ends at or left of where the second begins while the two
        // overlap vertically. Their widths must match within one pixel.
        assertTrue("side by side", first.right <= second.left && second.top < first.bottom);
        assertEquals(first.width(), second.width(), 1f);
        // The second event's centre must lie within the view's height, or the tap below would land
        // outside the view.
        assertTrue("in sight", second.centerY() < week.getHeight());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the second event's centre, 50 ms apart, make a tap. The main looper
        // is then idled for a second before the started activity is read.
        week.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, second.centerX(), second.centerY(), 0));
        week.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, second.centerX(), second.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ModuleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The details open for Mathematics for Computer Science I, whose local id travels in the
        // KEY_MODULE_LOCAL_ID extra.
        assertEquals(Screens.module("Mathematics for Computer Science I").getLocalId(), opened.getStringExtra("KEY_MODULE_LOCAL_ID"));
    }

    /** Drags a tile onto a target as the list's touch helper reports it, and drops it. */
    private static boolean drag(RecyclerView list, RecyclerView.ViewHolder tile, RecyclerView.ViewHolder target) throws Exception {
        // No touch events are sent: the callback gets drag selection, one onMove and then idle,
        // which is the drop. Only onMove's answer is returned, and what the drop stored is checked
        // by the tests.
        ItemTouchHelper.Callback callback = ((FlexibleAdapter<?>) list.getAdapter()).getItemTouchHelperCallback();
        assertTrue(callback.isLongPressDragEnabled());
        callback.onSelectedChanged(tile, ItemTouchHelper.ACTION_STATE_DRAG);
        boolean moved = callback.onMove(list, tile, target);
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        Host.settle();
        return moved;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, String text) {
        return list.getChildViewHolder(Screens.row(list, text));
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, Predicate<IFlexible> which) {
        // The first matching adapter item gives its holder. findViewHolderForAdapterPosition gives
        // null for an item that is not laid out, and no match at all fails the test.
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (which.test(adapter.getItem(i))) return list.findViewHolderForAdapterPosition(i);
        }
        throw new AssertionError("no such row");
    }

    private static List<Integer> termNumbers(String title) {
        // The numbers of the terms the stored module is planned in.
        return Screens.module(title).getTerms().stream().map(Term::getNumber).collect(Collectors.toList());
    }

    private static List<String> tiles(int termIndex) {
        // termIndex is a position in the group's term list, not a term number. Tiles come back as
        // short titles in the term's module order.
        Term term = Screens.module("Theoretical Computer Science").getHandbookGroup().getTerms().get(termIndex);
        return term.getModules().stream().map(Module::getShortTitle).collect(Collectors.toList());
    }

    /** The grade field of a module's grade screen, opened from its details. */
    private static EditText gradeField(String title) throws Exception {
        ModuleDetailActivity details = Screens.details(Screens.module(title));
        // The grades preference opens the grade screen inside the details. Its field is then set
        // as the activity's current focus.
        Screens.clickPreference((ModuleDetailFragment) Screens.content(details), R.string.pref_key_module_grades);
        EditText field = Screens.content(details).getView().findViewById(R.id.text_grade);
        shadowOf(details).setCurrentFocus(field);
        return field;
    }

    /** Types into the field through the keyboard's connection, which opens as a number keyboard. */
    private static String type(EditText field, String typed) {
        // Emptied first, so the result is only what this one commit leaves.
        field.setText("");
        EditorInfo keyboard = new EditorInfo();
        // The text goes in through the field's input connection, as a keyboard would send it. A
        // cursor position of 1 puts the cursor after the text.
        field.onCreateInputConnection(keyboard).commitText(typed, 1);
        // Creating the connection fills the EditorInfo, which must ask for a number keyboard with
        // a decimal mark.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, keyboard.inputType);
        return field.getText().toString();
    }

    /**
     * Clicks the save button of the field's own activity, then settles before the grade is read
     * back.
     */
    private static void save(EditText field) throws Exception {
        ((Activity) field.getContext()).findViewById(R.id.button_save).performClick();
        Host.settle();
    }

    private static void appointment(long calendarId, Calendar day, int hour, int minute, String module, String location) {
        // Cloned so the caller's day is left as it was. The end is 90 minutes after the start
        // (10:00 gives 11:30), and the event is linked to the module's local id and never repeats.
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, 90);
        new AppointmentService(RuntimeEnvironment.getApplication()).create(String.valueOf(calendarId), location, location,
                start.getTime(), end.getTime(), false, Screens.module(module).getLocalId(), new ArrayList<>(),
                RepeatRule.neverRepeatingRule(), null);
    }
}
