/*
 * These tests drive the settings screens through Robolectric and check what ends up on the server,
 * in the local store and on screen. Before each test, Host starts the server and clears the store.
 * Host.download gives the test a user with a handbook group for a program. The AppSteps helpers
 * tap preference dialogs, follow started activities, wait by settling the looper, and read the
 * server's copy of the user. The private helpers here find a screen's preference fragment, look up
 * preferences by key resource, and reload a group by its local id, so each check sees the stored
 * state after the UI has changed it.
 */
package org.brivonix.app.settings;

import static org.brivonix.app.settings.AppSteps.app;
import static org.brivonix.app.settings.AppSteps.choose;
import static org.brivonix.app.settings.AppSteps.next;
import static org.brivonix.app.settings.AppSteps.serverUser;
import static org.brivonix.app.settings.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.infos.LegalInformationActivity;
import org.brivonix.app.ui.activities.settings.GradeSystemSettingsActivity;
import org.brivonix.app.ui.activities.settings.SettingsActivity;
import org.brivonix.app.ui.activities.settings.ViewAndSortingSettingsActivity;
import org.brivonix.app.ui.activities.settings.YourCareerActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Host.startServer();
        Host.clearStore();
    }

    /**
     * SettingsActivity holds its fragment in android.R.id.content, while the other screens use
     * R.id.container. The container given must match the screen, or the lookup returns null.
     */
    private static PreferenceFragmentCompat preferences(Activity activity, int container) {
        return (PreferenceFragmentCompat) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * The key is a string resource, turned into the key text first. findPreference returns null
     * when no preference has that key, which the career test relies on.
     */
    private static <T extends Preference> T preference(PreferenceFragmentCompat fragment, int key) {
        return fragment.findPreference(fragment.getString(key));
    }

    /**
     * setup() takes the activity through create, start and resume before its fragment is looked
     * up.
     */
    private static PreferenceFragmentCompat open(Class<? extends Activity> screen, int container) {
        return preferences(Robolectric.buildActivity(screen).setup().get(), container);
    }

    /**
     * The group is read again from the service by local id, so changes made through the UI since
     * the download are seen.
     */
    private static HandbookGroup fetch(HandbookGroup group) {
        return new HandbookGroupService(app()).get(group.getLocalId());
    }

    @Test
    public void backupEmailReachesServerAndInvalidOneIsRefused() throws Exception {
        Host.download(5004);
        PreferenceFragmentCompat settings = open(SettingsActivity.class, android.R.id.content);
        EditTextPreference email = preference(settings, R.string.pref_key_user_email);
        // nanoTime varies the address from run to run.
        String address = "anna" + System.nanoTime() + "@example.org";

        AppSteps.type(settings, email, address);
        // until settles up to 40 times and asks the server for the user on each pass. The test
        // fails only if the email has still not arrived after that.
        until(() -> address.equals(serverUser().get("user_email").getAsString()));
        assertEquals(address, email.getSummary().toString());

        // A value that is not an email address brings up an error dialog whose message is read
        // from the latest dialog. The stored email stays the earlier one, both locally and on the
        // server.
        AppSteps.type(settings, email, "anna at example");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app().getString(R.string.general_error_message_wrong_input_type), message.getText().toString());
        assertEquals(address, new UserService(app()).getUserEmail());
        assertEquals(address, serverUser().get("user_email").getAsString());
    }

    @Test
    public void entriesOpenTheirScreensAndGradeSystemNeedsAGroup() throws Exception {
        // Without a downloaded group, the grade system entry is hidden.
        assertFalse(preference(open(SettingsActivity.class, android.R.id.content), R.string.pref_key_grade_system).isVisible());

        Host.download(5004);
        PreferenceFragmentCompat settings = open(SettingsActivity.class, android.R.id.content);
        // The keys and the screens are paired by index, so each list must stay in the same order
        // as the other.
        int[] keys = {R.string.pref_key_grade_system, R.string.pref_key_view_and_sorting_settings,
                R.string.pref_key_show_master_module, R.string.pref_key_backup_privacy_notice};
        List<Class<?>> screens = List.of(GradeSystemSettingsActivity.class, ViewAndSortingSettingsActivity.class,
                YourCareerActivity.class, LegalInformationActivity.class);
        for (int i = 0; i < keys.length; i++) {
            preference(settings, keys[i]).performClick();
            // next waits for the intent that the click started and builds that activity, so the
            // test checks which screen each entry opens.
            assertEquals(screens.get(i), next(settings.requireActivity()).getClass());
        }
    }

    private static List<String> shownGrades(Activity activity) {
        // Only non-empty grade texts are collected, searched through the whole window's view tree.
        return AppSteps.texts(activity.getWindow().getDecorView(), R.id.text_module_grade).stream().map(view -> view.getText().toString()).toList();
    }

    @Test
    public void percentSystemChangesHowGradesAndAverageShow() throws Exception {
        // Module "Acc" is passed with grade 1.7 before the dashboard is built, so its first
        // display shows 1.7.
        AppSteps.passWithGrade(Host.download(5004), "Acc", "1.7");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        Host.settle();
        assertEquals(List.of("1.7"), shownGrades(dashboard.get()));

        ((NavigationView) dashboard.get().findViewById(R.id.mainNavigation)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The dashboard is paused and stopped, as it would be when the settings screen covers it.
        // Restarting it later is what makes it show the new grade system.
        dashboard.pause().stop();
        Activity settings = next(dashboard.get());
        preference(preferences(settings, android.R.id.content), R.string.pref_key_grade_system).performClick();
        PreferenceFragmentCompat gradeSystem = preferences(next(settings), R.id.container);
        // The list entry is chosen by its value, the percent system's number as a string. Once
        // percent is chosen, the format preference is hidden.
        choose(gradeSystem, preference(gradeSystem, R.string.pref_key_grade_system_type), String.valueOf(GradeSystem.Percent.getValue()));
        assertFalse(preference(gradeSystem, R.string.pref_key_grade_system_format).isVisible());

        dashboard.restart().start().resume();
        TextView average = dashboard.get().findViewById(R.id.grade_average);
        // The average can change only after the restarted dashboard has settled, so it is polled
        // before the grade list is checked.
        until(() -> "83%".equals(average.getText().toString()));
        assertEquals(List.of("83%"), shownGrades(dashboard.get()));
    }

    @Test
    public void gradeSectionsMustTotalHundredPercent() throws Exception {
        HandbookGroup group = Host.download(5004);
        PreferenceFragmentCompat gradeSystem = open(GradeSystemSettingsActivity.class, R.id.container);
        Preference entry = preference(gradeSystem, R.string.pref_key_grade_section_system);
        entry.performClick();
        Activity sections = next(gradeSystem.requireActivity());

        // These sections add up to 60 + 30 = 90, so saving is refused with the "must total 100"
        // dialog. The screen stays open and nothing is stored.
        addSection(sections, "Exams", "60");
        addSection(sections, "Project", "30");
        sections.findViewById(R.id.save_button).performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.grade_section_adaption_values_have_to_evaluate_to_100_title), shadowOf(refused).getTitle().toString());
        assertFalse(sections.isFinishing());
        assertTrue(fetch(group).getGradeSections().isEmpty());

        // After the dialog is dismissed, the entry is tapped again, which opens a new sections
        // screen. The rows are added from scratch there.
        refused.dismiss();
        entry.performClick();
        sections = next(gradeSystem.requireActivity());
        addSection(sections, "Exams", "60");
        addSection(sections, "Project", "40");
        sections.findViewById(R.id.save_button).performClick();
        Host.settle();
        assertTrue(sections.isFinishing());
        List<String> saved = fetch(group).getGradeSections().stream()
                .map(section -> section.getTitle() + " " + Math.round(section.getWeight() * 100)).toList();
        assertEquals(List.of("Exams 60", "Project 40"), saved);
    }

    @Test
    public void gradeSectionsOfTwoFiftyThreeAndFortyFivePercentAreSaved() throws Exception {
        HandbookGroup group = Host.download(5004);
        Activity sections = openGradeSections();

        // The three sections total 2 + 53 + 45 = 100, so the save goes through and all three
        // sections are stored.
        addSection(sections, "Quiz", "2");
        addSection(sections, "Exams", "53");
        addSection(sections, "Project", "45");
        sections.findViewById(R.id.save_button).performClick();
        Host.settle();
        assertTrue(sections.isFinishing());
        assertEquals(3, fetch(group).getGradeSections().size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void gradeSectionPercentTakesADecimalCommaAndRefusesALoneDot() throws Exception {
        HandbookGroup group = Host.download(5004);
        Activity sections = openGradeSections();

        addSection(sections, "Exams", "12,5");
        addSection(sections, "Project", ".");
        // "12,5" is read as 12.5 and shown rounded as "13", while a lone "." is shown as "-1".
        // These totals do not reach 100, so the save is refused and no sections are stored.
        assertEquals(List.of("13", "-1"), AppSteps.texts(sections.getWindow().getDecorView(), R.id.section_percent).stream()
                .map(view -> view.getText().toString()).toList());
        sections.findViewById(R.id.save_button).performClick();
        assertEquals(app().getString(R.string.grade_section_adaption_values_have_to_evaluate_to_100_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(fetch(group).getGradeSections().isEmpty());
    }

    /** Types into the form row under the sections (the field focused, as by the user's tap) and taps add. */
    /** Opens the grade sections screen from the grade system settings. */
    private static Activity openGradeSections() throws Exception {
        // This is the same path a user takes: open the grade system settings, then tap the
        // sections entry, and the screen it starts is returned.
        PreferenceFragmentCompat gradeSystem = open(GradeSystemSettingsActivity.class, R.id.container);
        preference(gradeSystem, R.string.pref_key_grade_section_system).performClick();
        return next(gradeSystem.requireActivity());
    }

    private static void addSection(Activity sections, String title, String percent) throws InterruptedException {
        RecyclerView list = sections.findViewById(R.id.recycler_view_grades);
        // The form row is the adapter's last item. findViewByPosition only finds it once the list
        // has been laid out.
        View form = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        EditText titleField = form.findViewById(R.id.section_title);
        titleField.requestFocus();
        // The screen may ask the activity for its focused view. Under Robolectric, setCurrentFocus
        // makes getCurrentFocus return the title field.
        shadowOf(sections).setCurrentFocus(titleField);
        titleField.setText(title);
        ((EditText) form.findViewById(R.id.section_percent)).setText(percent);
        // Tapping add and then settling lets the new row and a fresh form row be bound before the
        // next call looks for the last item.
        form.findViewById(R.id.button_save).performClick();
        Host.settle();
    }

    @Test
    public void sortingByCreditsReordersATermsModules() throws Exception {
        HandbookGroup group = Host.download(5001);
        PreferenceFragmentCompat sorting = open(ViewAndSortingSettingsActivity.class, R.id.container);
        ListPreference sort = preference(sorting, R.string.pref_key_sort);

        // Sorted alphabetically, the second term lists AlgoDS before TCS. The numeric option turns
        // that order around.
        choose(sorting, sort, app().getString(R.string.settings_sort_option_alphabetic));
        assertEquals(List.of("AlgoDS", "TCS"), secondTerm(group));
        choose(sorting, sort, app().getString(R.string.settings_sort_option_numeric));
        assertEquals(List.of("TCS", "AlgoDS"), secondTerm(group));
    }

    private static List<String> secondTerm(HandbookGroup group) {
        // The group is fetched again so the term's modules come back in the sort order just
        // chosen.
        return new TermService(app()).getTermWithNumber(2, fetch(group), false).getModules().stream().map(Module::getShortTitle).toList();
    }

    @Test
    public void careerSwitchOffTurnsItsNotificationsOff() throws Exception {
        Host.download(5004);
        PreferenceFragmentCompat career = open(YourCareerActivity.class, R.id.container);

        // The click turns the career switch off. The test then waits until the server's user has
        // master notifications off.
        preference(career, R.string.pref_key_show_suitable_master).performClick();
        until(() -> !serverUser().get("user_receive_master_notifications").getAsBoolean());
        // Switching the career off also clears master profiles on the server and the local
        // notification setting. It removes the notifications preference from the screen, but
        // leaves the jobs notification setting on.
        assertFalse(serverUser().get("user_receive_master_profiles").getAsBoolean());
        assertFalse(AppSettingsManager.isSuitableMasterNotificationEnabled(app()));
        assertNull(preference(career, R.string.pref_key_suitable_master_notifications));
        assertTrue(AppSettingsManager.isSuitableJobsNotificationEnabled(app()));
        // The screen takes the server's answers (success comes as no error) without a crash.
        Host.settle();
    }
}
