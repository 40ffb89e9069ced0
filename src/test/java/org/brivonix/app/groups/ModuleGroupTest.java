/*
 * Drives the module-group screens through Robolectric as a user would, then checks the result both
 * on screen and in the Realm store. Each test starts from a cleared store with the same download.
 * It creates a group with save() on the screen from creationScreen(), then opens it from a
 * dashboard tile with openGroup(). Screens are compared as ordered text lists built by shown(),
 * which walks the view tree depth first. The edit, dissolve and delete tests need a saved group,
 * so save() must finish before openGroup() looks for its tile.
 */
package org.brivonix.app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.modules.Screens;
import org.brivonix.app.ui.activities.groups.ModuleGroupActivity;
import org.brivonix.app.ui.activities.groups.ModuleGroupAdaptionActivity;
import org.brivonix.app.ui.activities.groups.ModuleGroupCreationActivity;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Module groups created from the dashboard, opened, edited, dissolved and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ModuleGroupTest {

    /**
     * The modules grouped in most tests: the first two are in the 1st term and the third in the
     * 2nd, so a group of them appears as a tile in both terms.
     */
    private static final String[] BASICS = {"Introduction to Programming", "Mathematics for Computer Science I",
            "Theoretical Computer Science"};

    @Before
    public void setUp() throws Exception {
        // Clearing before downloading gives every test the same modules and no group left over
        // from an earlier test.
        Host.startServer();
        Host.clearStore();
        Host.download(5001);
    }

    /** Opens the group creation screen with the dashboard's floating button menu. */
    private static ModuleGroupCreationActivity creationScreen() throws InterruptedException {
        DashboardActivity dashboard = Screens.dashboard();
        // The create-group button is reached only once the menu is expanded, so these two clicks
        // must keep this order.
        dashboard.findViewById(R.id.fab_expand_menu_button).performClick();
        dashboard.findViewById(R.id.floating_button_create_group).performClick();
        return Screens.follow(dashboard, ModuleGroupCreationActivity.class);
    }

    /** Fills in the titles, toggles the modules' rows and saves, as the user does. */
    private static void save(Activity screen, String title, String shortTitle, String... modules) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.edit_text_group_title)).setText(title);
        ((EditText) screen.findViewById(R.id.edit_text_group_short_title)).setText(shortTitle);
        // Clicking a row toggles it, so on the edit screen naming a module that is already chosen
        // takes it out of the group; naming none selects nothing.
        for (String module : modules) Screens.clickRow(screen.findViewById(R.id.view_module_selection), module);
        // clickMenuItem returns false when no item handled the click, so the test stops here
        // instead of going on without a save.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_save));
        Host.settle();
    }

    /** Opens the group's tile on a fresh dashboard. */
    private static ActivityController<ModuleGroupActivity> openGroup(String tile) throws InterruptedException {
        DashboardActivity dashboard = Screens.dashboard();
        Screens.clickRow(dashboard.findViewById(R.id.handbook_group), tile);
        // The dashboard only records the intent; it is taken here, and the group screen is built
        // from it so the screen gets the tile's extras.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ModuleGroupActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ModuleGroupActivity> group = Robolectric.buildActivity(ModuleGroupActivity.class, next).setup();
        Host.settle();
        // Lets the closing animation the screen starts on resume pass, as a user would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return group;
    }

    /** The term headers, their credit progress and the module tiles shown under root, in order. */
    private static List<String> shown(View root, boolean withProgress) {
        List<String> texts = new ArrayList<>();
        // Because && binds tighter than ||, withProgress gates only the credit progress views.
        // isShown also drops views with a hidden ancestor, and every matched id is cast to
        // TextView.
        if (root.isShown() && (root.getId() == R.id.text_title_header_term || root.getId() == R.id.text_module_title
                || withProgress && root.getId() == R.id.credit_progress)) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            // Children are visited in order after their parent, so a term header is listed before
            // the tiles laid out under it.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(shown(((ViewGroup) root).getChildAt(i), withProgress));
        }
        return texts;
    }

    private static List<String> dashboardTerms12() throws InterruptedException {
        List<String> tiles = shown(Screens.dashboard().findViewById(R.id.handbook_group), false);
        // Keeps only the 1st and 2nd terms; subList throws if no "3. Semester" header is shown,
        // since indexOf then gives -1.
        return tiles.subList(0, tiles.indexOf("3. Semester"));
    }

    /** Chooses an option of the group screen's delete menu. */
    private static void deleteMenu(ModuleGroupActivity group, int option) throws InterruptedException {
        assertTrue(shadowOf(group).clickMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        Host.settle();
        assertTrue(group.isFinishing());
    }

    @Test
    public void groupCreatedFromTheDashboardShowsItsModulesAndCreditProgress() throws Exception {
        // Passing the first module beforehand makes the 1st term read 8 of 17: its 8 credits
        // passed out of the 8 and 9 of the two 1st-term modules.
        Realm.getDefaultInstance().executeTransaction(r -> Screens.module(BASICS[0]).setStatus(Status.PASSED));
        ModuleGroupCreationActivity creation = creationScreen();
        save(creation, "Basics", "BAS", BASICS);
        assertTrue(creation.isFinishing());
        // Grouped modules leave their terms' tile lists, and the "BAS" tile appears in each term
        // that holds one of them.
        assertEquals(Arrays.asList("1. Semester", "BAS", "Master", "2. Semester", "AlgoDS", "BAS"), dashboardTerms12());

        ModuleGroupActivity group = openGroup("BAS").get();
        assertNotNull(Screens.text(group.getWindow().getDecorView(), "Basics"));
        View list = group.findViewById(R.id.view_module_group);
        // The 2nd term reads 0 of 6 because its only grouped module, TCS, is not passed.
        assertEquals(Arrays.asList("1. Semester", "8 of 17 credits", "IntroProg", "Math I", "2. Semester", "0 of 6 credits", "TCS"),
                shown(list, true));
        assertEquals(3, Screens.module("Basics").getSubModules().size());

        Screens.clickRow(list, "Math I");
        ModuleDetailActivity details = Screens.follow(group, ModuleDetailActivity.class);
        // The detail screen learns which module to show from its local id in the intent.
        assertEquals(Screens.module(BASICS[1]).getLocalId(), details.getIntent().getStringExtra("KEY_MODULE_LOCAL_ID"));
    }

    @Test
    public void saveNeedsTitlesAndAModuleAndOffersNoGroupedModule() throws Exception {
        ModuleGroupCreationActivity creation = creationScreen();
        // An empty short title stops the save with a dialog, which is dismissed so the next failed
        // save can show its own.
        save(creation, "Basics", "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        save(creation, "Basics", "BAS");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(creation.getString(R.string.module_group_creation_error_no_modules), message.getText().toString());
        assertFalse(creation.isFinishing());
        // A failed save must leave no group record behind.
        assertNull(Screens.module("Basics"));

        save(creation, "Basics", "BAS", BASICS);
        // A fresh creation screen must not offer grouped modules, the group itself or the elective
        // area, while an ungrouped module stays on offer.
        View offered = creationScreen().findViewById(R.id.view_module_selection);
        for (String hidden : new String[] {BASICS[0], "Basics", "Elective Area: Applied Computing"}) {
            assertNull(hidden, Screens.text(offered, hidden));
        }
        assertNotNull(Screens.text(offered, "Algorithms and Data Structures"));
    }

    @Test
    public void aSubModuleRemovedInTheEditScreenReturnsToItsTerm() throws Exception {
        save(creationScreen(), "Basics", "BAS", BASICS);
        ActivityController<ModuleGroupActivity> group = openGroup("BAS");
        assertTrue(shadowOf(group.get()).clickMenuItem(R.id.action_edit));
        ModuleGroupAdaptionActivity edit = Screens.follow(group.get(), ModuleGroupAdaptionActivity.class);
        assertEquals("Basics", ((EditText) edit.findViewById(R.id.edit_text_group_title)).getText().toString());

        save(edit, "Basics 1", "BAS1", BASICS[2]);
        // Restarting the group screen makes it reload, so the list below shows the edited group
        // and not the one drawn first.
        group.pause().stop().restart().resume();
        Host.settle();
        assertEquals(Arrays.asList("1. Semester", "IntroProg", "Math I"), shown(group.get().findViewById(R.id.view_module_group), false));
        assertNull(Screens.module(BASICS[2]).getParentModule());
        // Without TCS the group holds only 1st-term modules, so BAS1 appears in that term alone
        // and TCS returns to the 2nd term.
        assertEquals(Arrays.asList("1. Semester", "BAS1", "Master", "2. Semester", "TCS", "AlgoDS"), dashboardTerms12());
    }

    @Test
    public void dissolvingKeepsTheModulesInTheirTerms() throws Exception {
        save(creationScreen(), "Basics", "BAS", BASICS);
        // Dissolving removes only the group record; the modules stay and lose their parent.
        deleteMenu(openGroup("BAS").get(), 0);

        assertNull(Screens.module("Basics"));
        for (String title : BASICS) assertNull(Screens.module(title).getParentModule());
        assertEquals(Arrays.asList("1. Semester", "IntroProg", "Math I", "Master", "2. Semester", "TCS", "AlgoDS"), dashboardTerms12());
    }

    @Test
    public void deletingRemovesTheGroupAndItsModules() throws Exception {
        save(creationScreen(), "Basics", "BAS", BASICS);
        // Deleting also removes each module of the group, so their tiles vanish from both terms.
        deleteMenu(openGroup("BAS").get(), 1);

        assertNull(Screens.module("Basics"));
        for (String title : BASICS) assertNull(Screens.module(title));
        assertEquals(Arrays.asList("1. Semester", "Master", "2. Semester", "AlgoDS"), dashboardTerms12());
    }

    @Test
    public void anElectiveAreaListsItsChoicesAndCannotBeDeleted() throws Exception {
        try (ModuleService modules = new ModuleService(RuntimeEnvironment.getApplication())) {
            // Deselecting Machine Learning Basics moves it under the "Elective modules" header;
            // try-with-resources closes the service before the screen opens.
            modules.deselectElectiveModule(Screens.module("Machine Learning Basics"));
        }
        ModuleGroupActivity group = openGroup("Electives").get();
        assertEquals(Arrays.asList("4. Semester", "CG", "Sec", "Elective modules", "ML"),
                shown(group.findViewById(R.id.view_module_group), false));
        // An elective area offers neither a delete nor an edit item in its menu.
        assertNull(shadowOf(group).getOptionsMenu().findItem(R.id.action_delete));
        assertNull(shadowOf(group).getOptionsMenu().findItem(R.id.action_edit));
    }
}
