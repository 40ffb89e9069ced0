/*
 * Builds the main settings screen: the activity sets its title and an up button drawn as a close
 * icon, then swaps a GeneralSettingsFragment into the content root. The fragment loads preferences
 * from XML in onCreate and wires click listeners that launch the sub-screens. It refreshes the
 * email value and the grade system entry in onStart, so they match stored data each time the
 * screen comes back into view. Its three services are created together, held in one
 * CompositeClosable, and closed in onDestroy. Pressing the up button reaches the fragment's
 * options handler, which finishes the host activity.
 */
package org.brivonix.app.ui.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.AnalyticsContext;
import org.brivonix.app.logic.datalayers.network_layer.analytics.Trackable;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.activities.infos.LegalInformationActivity;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.ui.views.preferences.bugfix_text_preference.BasePreferenceFragment;
import org.brivonix.app.util.CompositeClosable;
import org.brivonix.app.util.PreferenceHelper;
import org.brivonix.app.util.ValueValidator;

public class SettingsActivity extends BaseActivity {

    // LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // Replace needs no layout of its own and runs on every onCreate, so any fragment already
        // in the content root is swapped for a fresh one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new GeneralSettingsFragment()).commit();
    }

    private void setupActionBar() {
        setTitle(getString(R.string.settings_title_settings));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The close icon stands in for the up arrow; its press arrives as android.R.id.home in
            // the fragment's onOptionsItemSelected.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white);
        }
    }

    /**
     * This fragment shows general preferences only.
     */
    public static class GeneralSettingsFragment extends BasePreferenceFragment implements Trackable {

        /**
         * Built from the host activity in onCreate and closed through closable in onDestroy, so
         * the service must not be used after that.
         */
        private TermService termService;
        public List<Term> terms;

        private HandbookGroupService handbookGroupService;
        private UserService userService;

        private Preference gradeSystemPreference;
        private Preference userMailPreference;

        /**
         * Collects the services so onDestroy can release them all with one call.
         */
        private CompositeClosable closable = new CompositeClosable();

        // LIFECYCLE

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general_settings);
            // Needed so that the fragment's onOptionsItemSelected receives the up-button press.
            setHasOptionsMenu(true);

            termService = new TermService(getActivity());
            handbookGroupService = new HandbookGroupService(getActivity());
            userService = new UserService(getActivity());

            closable.addAll(termService, handbookGroupService, userService);

            // Must follow addPreferencesFromResource, because the lookups in setUpPreferences can
            // only find keys from the inflated XML.
            setUpPreferences();
        }

        private void setUpPreferences() {
            // Buttons
            userMailPreference = findPreference(getString(R.string.pref_key_user_email));
            Preference privacyPreference = findPreference(getString(R.string.pref_key_backup_privacy_notice));
            privacyPreference.setOnPreferenceClickListener(preference -> {
                showPrivacyPolicy();
                return true;
            });
            Preference yourCareerPreference = findPreference(getString(R.string.pref_key_show_master_module));
            yourCareerPreference.setOnPreferenceClickListener(preference -> {
                showYourCareerPreference();
                return true;
            });

            Preference viewAndSortingPreference = findPreference(getString(R.string.pref_key_view_and_sorting_settings));
            viewAndSortingPreference.setOnPreferenceClickListener(preference -> {
                showViewAndSortingSystemSettings();
                return true;
            });

            // Visibility and click handling are decided later in showSummariesAndValues, because
            // they depend on whether any handbook groups exist.
            gradeSystemPreference = findPreference(getString(R.string.pref_key_grade_system));
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs on every start, so returning from a sub-screen reloads terms and re-evaluates
            // the email summary and the grade system entry.
            terms = termService.getAll();
            showSummariesAndValues();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reports this screen to the default tracker; getViewType supplies INFO as its type.
            AnalyticsContext.getDefaultTracker(getActivity()).onViewStarted(this);
        }

        /**
         * Left empty because preferences are added in onCreate through addPreferencesFromResource.
         */
        @Override
        public void onCreatePreferences(Bundle bundle, String s) {

        }

        // METHODS

        /**
         * Shows summaries and values for preferences.
         */
        private void showSummariesAndValues() {
            // Shows the stored email as both text and summary before any edit.
            updateValue(userMailPreference, userService.getUserEmail());
            userMailPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                String newMail = newValue.toString().trim();
                if (!ValueValidator.isEmailValueValid(getActivity(), newMail)) {
                    updateValue(preference, userService.getUserEmail());
                    AlertDialogFactory.createErrorDialog(getActivity(), ErrorType.WrongInputType, null).show();
                    // The preference is reset to the stored email, and returning false rejects the
                    // edit.
                    return false;
                }
                // Once setUserEmail reports back, the callback refreshes the preference from the
                // service again; a non-null error type is shown as a dialog, and null shows
                // nothing.
                userService.setUserEmail(newMail, type -> {
                    updateValue(preference, userService.getUserEmail());
                    if(type != null) {
                        AlertDialogFactory.createErrorDialog(getActivity(), type, null).show();
                    }
                });
                // Refreshes right away with what the service reports now, before the callback has
                // necessarily run.
                updateValue(preference, userService.getUserEmail());
                return true;
            });

            // With no handbook groups the entry is hidden; otherwise it is shown and opens
            // GradeSystemSettingsActivity. Because this re-runs on each start, adding the first
            // group makes the entry appear on return.
            if (handbookGroupService.getAll().isEmpty()) {
                gradeSystemPreference.setVisible(false);
            } else {
                gradeSystemPreference.setVisible(true);
                gradeSystemPreference.setOnPreferenceClickListener(preference -> {
                    showGradeSystemSettings();
                    return true;
                });
            }

        }

        private void showGradeSystemSettings() {
            Intent intent = new Intent(getActivity(), GradeSystemSettingsActivity.class);
            startActivity(intent);
        }

        /**
         * Shows the privacy policy.
         */
        private void showPrivacyPolicy() {
            Intent intent = new Intent(getActivity(), LegalInformationActivity.class);
            // LegalInformationActivity receives the privacy fragment's integer id under the
            // sub-fragment key.
            intent.putExtra(getString(R.string.intent_key_sub_fragment_id), getResources().getInteger(R.integer.fragment_id_privacy));
            startActivity(intent);
        }

        private void showViewAndSortingSystemSettings() {
            Intent intent = new Intent(getActivity(), ViewAndSortingSettingsActivity.class);
            startActivity(intent);
        }

        private void showYourCareerPreference() {
            Intent intent = new Intent(getActivity(), YourCareerActivity.class);
            startActivity(intent);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Closes the whole settings activity instead of popping back within it.
                getActivity().finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Runs after super.onDestroy and releases all three services at once.
            closable.close();
        }

        @Override
        public TrackedViewType getViewType() {
            return TrackedViewType.INFO;
        }

        /**
         * Only EditTextPreference and ListPreference are handled; any other preference type is
         * left unchanged. For an EditTextPreference the raw text becomes the summary, and for a
         * ListPreference PreferenceHelper derives the summary from the new value.
         */
        private void updateValue(Preference preference, String newValue) {
            if (preference instanceof EditTextPreference) {
                ((EditTextPreference) preference).setText(newValue);
                preference.setSummary(newValue);
            } else if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue(newValue);
                PreferenceHelper.updateSummary(((ListPreference) preference), newValue);
            }
        }
    }


}
