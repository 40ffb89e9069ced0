/*
 * Robolectric tests that drive the handbook search screens the way a user would. Each test starts
 * with Host's server running and an empty store. It then steps from screen to screen through Flow,
 * clicking views and following the activities each screen starts. searchIn takes the search type
 * screen through the country list to the results, drillDown taps down the levels to the download
 * screen, and moduleChoiceOfProgram5002 with tapModules reaches and works the module choice.
 * Outcomes are checked both in the views and in the Realm store, where onlyGroup expects exactly
 * one handbook group.
 */
package org.brivonix.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.intro.WelcomeActivity;
import org.brivonix.app.ui.activities.search.DownloadHandbookActivity;
import org.brivonix.app.ui.activities.search.SearchHandbookWithIdActivity;
import org.brivonix.app.ui.activities.search.SearchTypeActivity;
import org.brivonix.app.ui.activities.search.SelectiveModuleDownloadActivity;
import org.brivonix.app.ui.activities.sharing.DownloadLinkReceivingActivity;
import org.brivonix.app.ui.activities.sharing.ShareLinkReceivingActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Handbook search, download, module choice and incoming links, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {

    /**
     * Each test begins with the server up and the store cleared, so onlyGroup counts only what
     * that test itself downloaded.
     */
    @Before
    public void setUp() {
        Host.startServer();
        Host.clearStore();
    }

    /** The search screen after the user has picked a country in the country selection. */
    private ActivityController<? extends Activity> searchIn(ActivityController<? extends Activity> type, String country) throws Exception {
        // Tapping the country row starts the country list. The type screen is then paused and
        // stopped, as it would be under a newly opened activity, before Flow.next takes up the
        // list.
        type.get().findViewById(R.id.view_search_type_country).performClick();
        type.pause().stop();
        ActivityController<? extends Activity> countries = Flow.next(type.get());
        // Tapping a country must finish the list, and the choice reaches the type screen only
        // through that. The list is then destroyed, and the type screen is restarted and resumed.
        Flow.tapResult(countries.get(), country);
        assertTrue(countries.get().isFinishing());
        countries.pause().stop().destroy();
        type.restart().resume();
        // The label is read only after Host.settle(), and it must show the country just tapped.
        Host.settle();
        assertEquals(country, Flow.text(type.get(), R.id.text_view_search_type_country));
        type.get().findViewById(R.id.button_search_type_search).performClick();
        // The search button starts the results screen, and its controller goes back to the caller
        // for drillDown.
        return Flow.next(type.get());
    }

    /**
     * Each title is tapped on the current screen, and the screen that tap starts becomes the
     * current one, so titles must come in level order. With no titles, the given screen comes back
     * unchanged. Berlin, SUT, Computer Science and Bachelor of Science are four taps from the
     * results to the download screen.
     */
    private Activity drillDown(Activity screen, String... titles) throws Exception {
        for (String title : titles) {
            Flow.tapResult(screen, title);
            screen = Flow.next(screen).get();
        }
        return screen;
    }

    /**
     * Titles of every module of the main handbook, sub-modules included, sorted so that
     * comparisons don't depend on the order the store returns.
     */
    private static List<String> moduleTitles(HandbookGroup group) {
        return group.getMainHandbook().getModules().stream().map(Module::getTitle).sorted().collect(Collectors.toList());
    }

    /**
     * Fails unless the store holds exactly one handbook group: none after a failed download, or
     * two stored downloads, both fail here.
     */
    private static HandbookGroup onlyGroup() {
        List<HandbookGroup> groups = Realm.getDefaultInstance().where(HandbookGroup.class).findAll();
        assertEquals(1, groups.size());
        return groups.get(0);
    }

    @Test
    public void searchDownToDegreeDownloadsTheGroupWithItsModules() throws Exception {
        Activity welcome = Flow.show(WelcomeActivity.class).get();
        welcome.findViewById(R.id.button_welcome_search_handbook).performClick();
        Activity download = drillDown(searchIn(Flow.next(welcome), "Germany").get(),
                "Berlin", "SUT", "Computer Science", "Bachelor of Science");

        // After the four taps the screen must be the download screen, showing the university,
        // course and degree chosen on the way.
        assertTrue(download instanceof DownloadHandbookActivity);
        assertEquals(Arrays.asList("SUT", "Computer Science", "Bachelor of Science"), Arrays.asList(
                Flow.text(download, R.id.text_view_download_handbook_university),
                Flow.text(download, R.id.text_view_download_handbook_course),
                Flow.text(download, R.id.text_view_download_handbook_degree)));
        // New stores the program as a group of its own, and the next activity started must be the
        // dashboard.
        download.findViewById(R.id.button_download_handbook_new).performClick();

        assertEquals(DashboardActivity.class.getName(), Flow.nextIntent(download).getComponent().getClassName());
        HandbookGroup group = onlyGroup();
        // The degree chosen above is served as program 5001.
        assertEquals(5001, group.getMainHandbook().getProgramId());
        // Sub-modules are filtered out, so only the eight top-level modules are compared, sorted.
        assertEquals(Arrays.asList("Algorithms and Data Structures", "Bachelor Thesis", "Databases",
                "Elective Area: Applied Computing", "Introduction to Programming", "Mathematics for Computer Science I",
                "Software Engineering Project", "Theoretical Computer Science"),
                group.getMainHandbook().getModules().stream().filter(m -> !m.isSubModule())
                        .map(Module::getTitle).sorted().collect(Collectors.toList()));
    }

    @Test
    public void aCourseWithoutHandbookOffersNoDownload() throws Exception {
        // This path ends on a course with no handbook: the notice is visible and neither the new
        // nor the add button is.
        Activity search = searchIn(Flow.show(SearchTypeActivity.class), "Austria").get();
        Activity download = drillDown(search, "Vienna", "DUAS", "Media Informatics", "Bachelor of Science");

        assertEquals(View.VISIBLE, download.findViewById(R.id.text_view_download_handbook_no_handbook).getVisibility());
        assertEquals(View.GONE, download.findViewById(R.id.button_download_handbook_new).getVisibility());
        assertEquals(View.GONE, download.findViewById(R.id.button_download_handbook_add).getVisibility());
    }

    @Test
    public void aSharedHandbookIsFoundByItsIdAndByItsLink() throws Exception {
        HandbookGroup shared = Host.download(5001);
        // A one-element array, because the callback lambda can only write through an effectively
        // final variable. It stays null until the share answers.
        String[] link = new String[1];
        new HandbookGroupService(Flow.app()).shareHandbookGroup(shared, "Ann", "For you", false, false, (address, error) -> link[0] = address);
        // The share answers through its callback, so the test waits until the address is set.
        Flow.settleUntil(() -> link[0] != null);
        // The share id is what follows the link's last slash: a link ending in /abc gives abc.
        String shareId = link[0].substring(link[0].lastIndexOf('/') + 1);
        // Read before the store is cleared. After clearing, the later download is the only group
        // onlyGroup can find.
        int sharedRemoteId = shared.getRemoteId();
        Host.clearStore();

        // The share link opens the download screen of that share.
        Flow.show(new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])).setClass(Flow.app(), ShareLinkReceivingActivity.class));
        // The receiving screen forwards to the download screen, with the share id under the
        // share-id intent key.
        Intent fromLink = Flow.nextIntent(null);
        assertEquals(DownloadHandbookActivity.class.getName(), fromLink.getComponent().getClassName());
        assertEquals(shareId, fromLink.getStringExtra(Flow.app().getString(R.string.intent_key_download_handbook_activity_share_id)));

        // An unknown id is answered with the not-found message.
        Activity byId = Flow.show(SearchHandbookWithIdActivity.class).get();
        TextView idField = byId.findViewById(R.id.edit_text_handbook_search_id);
        // An id the server doesn't know. The test waits until a dialog is up and checks that its
        // message contains the not-found text.
        idField.setText("NOSUCHID");
        byId.findViewById(R.id.button_handbook_search_id).performClick();
        Flow.settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains(Flow.app().getString(R.string.handbook_search_id_not_found)));

        // The same field, now holding the real share id, leads to the download screen of the
        // shared group.
        idField.setText(shareId);
        byId.findViewById(R.id.button_handbook_search_id).performClick();
        Activity download = Flow.next(byId).get();
        assertEquals("SUT", Flow.text(download, R.id.text_view_download_handbook_university));
        download.findViewById(R.id.button_download_handbook_new).performClick();

        assertEquals(DashboardActivity.class.getName(), Flow.nextIntent(download).getComponent().getClassName());
        HandbookGroup copy = onlyGroup();
        // The copy downloaded through the share must get a remote id other than the shared
        // group's, and must still contain Databases.
        assertNotEquals(Integer.valueOf(sharedRemoteId), copy.getRemoteId());
        assertTrue(moduleTitles(copy).contains("Databases"));
    }

    @Test
    public void aProgramLinkOpensItsDownloadScreenWithOrWithoutHandbook() throws Exception {
        Flow.show(new Intent(Intent.ACTION_VIEW, Uri.parse("https://brivonix.org/program/5004"))
                .setClass(Flow.app(), DownloadLinkReceivingActivity.class));
        // Only the link receiver is started. The intent it forwards is then shown to get the
        // download screen itself; program 5004 has a handbook, so new is visible.
        Activity download = Flow.show(Flow.nextIntent(null)).get();

        assertTrue(download instanceof DownloadHandbookActivity);
        assertEquals("BSEA", Flow.text(download, R.id.text_view_download_handbook_university));
        assertEquals(View.VISIBLE, download.findViewById(R.id.button_download_handbook_new).getVisibility());

        // The link of a program without a handbook shows the notice the search shows.
        Flow.show(new Intent(Intent.ACTION_VIEW, Uri.parse("https://brivonix.org/program/5003"))
                .setClass(Flow.app(), DownloadLinkReceivingActivity.class));
        download = Flow.show(Flow.nextIntent(null)).get();
        assertEquals(View.VISIBLE, download.findViewById(R.id.text_view_download_handbook_no_handbook).getVisibility());
        assertEquals(View.GONE, download.findViewById(R.id.button_download_handbook_new).getVisibility());
    }

    @Test
    public void aDownloadCutShortByLeavingTheAppLeavesTheScreenFree() throws Exception {
        // The download screen is opened straight from an intent with program 5001 and the
        // has-handbook flag, without the search.
        ActivityController<? extends Activity> download = Flow.show(new Intent(Flow.app(), DownloadHandbookActivity.class)
                .putExtra(Flow.app().getString(R.string.intent_key_download_handbook_activity_program_id), 5001)
                .putExtra(Flow.app().getString(R.string.intent_key_download_handbook_activity_has_handbook), true));
        download.get().findViewById(R.id.button_download_handbook_new).performClick();
        // The app is left while the download runs: pause and stop, Host.settle(), then restart and
        // resume.
        download.pause().stop();
        Host.settle();
        download.restart().resume();

        // Back on screen, the progress indicator must be gone, and the back key must finish the
        // activity.
        assertEquals(View.GONE, download.get().findViewById(R.id.view_progress_indicator).getVisibility());
        download.get().onBackPressed();
        assertTrue(download.get().isFinishing());
    }

    @Test
    public void choosingSomeModulesKeepsOnlyThose() throws Exception {
        ActivityController<? extends Activity> choice = moduleChoiceOfProgram5002();
        assertTrue(choice.get() instanceof SelectiveModuleDownloadActivity);

        RecyclerView list = choice.get().findViewById(R.id.module_list);
        // Three top-level modules are chosen. Specialisation is a module group, and its tap opens
        // its sub-modules.
        tapModules(list, "Advanced Algorithms", "Master Thesis", "Specialisation");
        // The module group opens its sub-modules: one chosen there, then back.
        tapModules(choice.get().findViewById(R.id.module_list), "Computer Vision");
        // Back returns from the sub-module list, and save is pressed there. clickMenuItem is true
        // only when the activity handles the item.
        choice.get().onBackPressed();
        Host.settle();
        assertTrue(shadowOf(choice.get()).clickMenuItem(R.id.action_save));

        assertEquals(DashboardActivity.class.getName(), Flow.nextIntent(choice.get()).getComponent().getClassName());
        HandbookGroup group = onlyGroup();
        assertEquals(1, group.getHandbooks().size());
        List<String> titles = moduleTitles(group);
        // The list itself is the failure message. Databases must be there too, though no tap chose
        // it, and the three untapped modules must be missing.
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Advanced Algorithms", "Master Thesis", "Computer Vision", "Databases")));
        assertFalse(titles.contains("Distributed Systems"));
        assertFalse(titles.contains("Research Seminar"));
        assertFalse(titles.contains("Natural Language Processing"));
    }

    @Test
    public void aSubModuleChosenAndUnchosenAgainIsNoSelection() throws Exception {
        Activity choice = moduleChoiceOfProgram5002().get();

        // Specialisation only opens its sub-modules. Computer Vision is tapped twice, choosing and
        // unchoosing it, so nothing is chosen when save is pressed.
        tapModules(choice.findViewById(R.id.module_list), "Specialisation");
        tapModules(choice.findViewById(R.id.module_list), "Computer Vision", "Computer Vision");
        choice.onBackPressed();
        Host.settle();
        assertTrue(shadowOf(choice).clickMenuItem(R.id.action_save));

        // Saving with no choice shows the no-selection alert and starts no activity.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains(Flow.app().getString(R.string.download_handbook_alert_no_selection_message)));
        assertNull("no dashboard", shadowOf(choice).getNextStartedActivity());
    }

    /** With 5001 downloaded, opens the download screen of 5002 and adds it: the module choice. */
    private static ActivityController<? extends Activity> moduleChoiceOfProgram5002() throws Exception {
        Host.download(5001);
        // The extras give program 5002 and say it has a handbook, so the screen opens as the
        // search would open it.
        Intent intent = new Intent(Flow.app(), DownloadHandbookActivity.class)
                .putExtra(Flow.app().getString(R.string.intent_key_download_handbook_activity_program_id), 5002)
                .putExtra(Flow.app().getString(R.string.intent_key_download_handbook_activity_has_handbook), true);
        Activity download = Flow.show(intent).get();
        // Add, not new, leads to the module choice, whose controller is returned.
        download.findViewById(R.id.button_download_handbook_add).performClick();
        return Flow.next(download);
    }

    private static void tapModules(RecyclerView list, String... titles) throws InterruptedException {
        for (String title : titles) {
            // Only rows that are laid out are children of the list, so a title off screen is not
            // found; the class's tall h2000dp screen gives the rows room. Every row whose title
            // texts contain the title is clicked.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Flow.texts(list.getChildAt(i), R.id.text_module_title).contains(title)) list.getChildAt(i).performClick();
            }
        }
        // Settled once after all the taps, not after each.
        Host.settle();
    }
}
