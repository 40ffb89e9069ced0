/*
 * A Robolectric test creates a module from the dashboard's floating button. It first saves without
 * a title to check that the save is refused, then saves again with a title. Afterwards it checks
 * the stored fields, the term the module lands in, and the details screen opened after saving.
 */
package org.brivonix.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import io.realm.Realm;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.modules.ModuleCreationActivity;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleCreationTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.clearStore();
        Host.download(5001);
    }

    @Test
    public void moduleCreatedFromDashboardButtonEmptyTitleRefused() throws Exception {
        DashboardActivity dashboard = Screens.dashboard();
        dashboard.findViewById(R.id.floating_button_create_module).performClick();
        Host.settle();
        ModuleCreationActivity creation = Screens.follow(dashboard, ModuleCreationActivity.class);
        // Picks the fields fragment among the activity's fragments; get() throws and fails the
        // test if none is present.
        PreferenceFragmentCompat fields = (PreferenceFragmentCompat) creation.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ModuleCreationActivity.ModuleFieldsFragment).findFirst().get();
        // The count before saving lets the refused save be checked to have stored nothing.
        int modules = Realm.getDefaultInstance().where(Module.class).findAll().size();

        field(fields, R.string.pref_key_module_short_title).setText("Robo");
        field(fields, R.string.pref_key_module_credits).setText("5");
        shadowOf(creation).clickMenuItem(R.id.action_save);
        Host.settle();
        // A refused save leaves the creation screen open instead of finishing it.
        assertFalse("an empty title is refused", creation.isFinishing());
        assertEquals(modules, Realm.getDefaultInstance().where(Module.class).findAll().size());
        TextView titleSummary = Screens.preferenceRow(fields, R.string.pref_key_module_title).findViewById(android.R.id.summary);
        assertEquals("the refusal shows on the title row", View.VISIBLE, titleSummary.getVisibility());
        // The refusal shows as the "Required" hint on the visible title summary.
        assertEquals("Required", titleSummary.getHint().toString());

        field(fields, R.string.pref_key_module_title).setText("Robotics");
        shadowOf(creation).clickMenuItem(R.id.action_save);
        Host.settle();
        assertTrue(creation.isFinishing());

        Module created = Screens.module("Robotics");
        assertNotNull(created);
        assertEquals("Robo", created.getShortTitle());
        assertEquals(5f, created.getCreditPoints(), 0.001f);
        assertEquals("Computer Science B.Sc.", created.getHandbook().getTitle());
        // It goes into the term the dashboard showed, handed over as the suggested term.
        String suggested = creation.getIntent().getStringExtra(creation.getString(R.string.intent_key_suggested_term_localid));
        // Without a suggested term in the intent, the module is expected in the term numbered
        // Integer.MAX_VALUE; otherwise it is expected in the suggested term, looked up by its
        // local id.
        int expectedTerm = suggested == null ? Integer.MAX_VALUE
                : Realm.getDefaultInstance().where(Term.class).equalTo("localId", suggested).findFirst().getNumber();
        assertEquals(1, created.getTerms().size());
        assertEquals(expectedTerm, created.getTerms().get(0).getNumber());

        // A successful save starts the details of the new module, which must show its title.
        ModuleDetailActivity details = Screens.follow(creation, ModuleDetailActivity.class);
        assertNotNull(Screens.text(details.getWindow().getDecorView(), "Robotics"));
    }

    /**
     * Resolves the key string and returns the preference under it; the result is typed as
     * EditTextPreference, as both fields used here are text fields.
     */
    private static EditTextPreference field(PreferenceFragmentCompat fields, int keyRes) {
        return fields.findPreference(fields.getString(keyRes));
    }
}
