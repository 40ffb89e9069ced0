/*
 * Collects a new module's fields in the nested ModuleFieldsFragment and its target handbook in a
 * HandbookSelectionView, then on save creates the module, puts it into a term and opens its
 * details. onCreate opens three services, resolves the suggested term, adds the fields fragment
 * and fills the handbook list. saveModule then reads the fragment back from the main content
 * frame, validates it, creates and places the module, broadcasts the change and finishes. The
 * services live from onCreate to onDestroy and are shared by loadHandbooks and saveModule.
 */
package org.brivonix.app.ui.activities.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.AdvancedPreferenceFragment;
import org.brivonix.app.ui.views.HandbookSelectionView;
import org.brivonix.app.ui.views.preferences.CustomEditTextPreference;
import org.brivonix.app.ui.views.preferences.CustomListPreference;
import org.brivonix.app.util.Formatter;

/**
 * Creates a module: its fields as on the module properties screen, and the handbook it is added
 * to. A suggested term (intent_key_suggested_term_localid) gives the term the module goes into;
 * without one the module is in no term. After saving, the new module's details are shown.
 */
public class ModuleCreationActivity extends BaseActivity {

    /**
     * Opened in onCreate and closed and set to null in onDestroy, so they are valid only between
     * those two calls.
     */
    private HandbookGroupService handbookGroupService;
    private ModuleService moduleService;
    private TermService termService;

    private HandbookSelectionView handbookSelectionView;
    /**
     * Stays null when the intent has no suggested term id; it decides both the preselected
     * handbook and the term number used on save.
     */
    private Term suggestedTerm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_module_creation;
    }

    @Override
    protected boolean shouldInflateStandardEmptyLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableCloseAction();
        setTitle(R.string.module_creation_screen_title);

        handbookGroupService = new HandbookGroupService(this);
        moduleService = new ModuleService(this);
        termService = new TermService(this);

        // Null if the extra is missing.
        String suggestedTermLocalId = getIntent().getStringExtra(getString(R.string.intent_key_suggested_term_localid));
        // The term is fetched only when an id was passed, so a missing extra never reaches the
        // service.
        suggestedTerm = suggestedTermLocalId == null ? null : termService.fetch(suggestedTermLocalId, Term.class);

        // After a recreation the fragment manager already holds the fields fragment, so adding one
        // here would put a second copy over it.
        if (savedInstanceState == null) {
            showFragment(getMainContentFrameId(), new ModuleFieldsFragment());
        }

        handbookSelectionView = findViewById(R.id.view_handbook_selection);
        // Must run after the view lookup above, because loadHandbooks writes the groups into that
        // view.
        loadHandbooks();
    }

    /**
     * Lists the handbooks of all visible handbook groups. The main handbook of the suggested
     * term's group is preselected, else the first group's.
     */
    private void loadHandbooks() {
        List<HandbookGroup> handbookGroups = handbookGroupService.getAllVisible();
        // The suggested term's group wins even over the visible list. With no suggested term and
        // two visible groups, the first group is used; with no visible groups it is null.
        HandbookGroup preSelectedGroup = suggestedTerm != null ? suggestedTerm.getHandbookGroup()
                : (handbookGroups.isEmpty() ? null : handbookGroups.get(0));
        // getMainHandbook is only called for a group that has handbooks, so a group without any
        // gives no preselection.
        Handbook preSelectedHandbook = preSelectedGroup == null || preSelectedGroup.getHandbooks().isEmpty()
                ? null : preSelectedGroup.getMainHandbook();
        handbookSelectionView.loadHandbookGroups(handbookGroups, preSelectedHandbook);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_general_with_save_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveModule();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveModule() {
        // The cast relies on onCreate having put a ModuleFieldsFragment into the main content
        // frame.
        ModuleFieldsFragment fieldsFragment = (ModuleFieldsFragment) getSupportFragmentManager().findFragmentById(getMainContentFrameId());
        // Missing required fields are marked in the list and nothing is saved.
        if (fieldsFragment == null || !fieldsFragment.validateInput()) {
            return;
        }

        // The group of this handbook, not of the suggested term, decides which group's term is
        // looked up below.
        Handbook handbook = handbookSelectionView.getSelectedHandbook();
        // Title, short title, credit points and type of choice come from the fields fragment, read
        // only after validateInput has passed.
        Module module = moduleService.create(null, fieldsFragment.getModuleTitle(), fieldsFragment.getModuleShortTitle(), "",
                fieldsFragment.getCreditPoints(), fieldsFragment.getTypeOfChoice(), handbook, 0);

        // The suggested term's number is used in the chosen handbook's group; without it the
        // module goes into the no-term.
        int termNumber = suggestedTerm != null ? suggestedTerm.getNumber() : Integer.MAX_VALUE;
        Term term = termService.getTermWithNumber(termNumber, handbook.getHandbookGroup(), true);
        // The error passed to the callback is ignored, so the screen goes on to the details either
        // way.
        termService.addModuleToTerm(module, term, errorType -> {});

        // Screens listening for the module constellation change action are told that a module was
        // added.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getString(R.string.broadcast_action_module_constellation_changed)));
        // The details screen is started before finish, so closing this screen leaves the new
        // details on top.
        showModuleDetails(module, term);
        finish();
    }

    private void showModuleDetails(Module module, Term term) {
        Intent intent = new Intent(this, ModuleDetailActivity.class);
        intent.putExtra(ModuleDetailActivity.KEY_MODULE_LOCAL_ID, module.getLocalId());
        intent.putExtra(ModuleDetailActivity.KEY_TERM_LOCAL_ID, term.getLocalId());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each service is closed once and nulled, so a repeated onDestroy or a null from an early
        // failure is skipped.
        if (handbookGroupService != null) {
            handbookGroupService.close();
            handbookGroupService = null;
        }

        if (moduleService != null) {
            moduleService.close();
            moduleService = null;
        }

        if (termService != null) {
            termService.close();
            termService = null;
        }
    }

    /**
     * The fields of the new module. Its values are read by the activity when it saves.
     */
    public static class ModuleFieldsFragment extends AdvancedPreferenceFragment {

        /**
         * Found in setUpPreferences from pref_module_creation; the getters below read their
         * current values.
         */
        private CustomEditTextPreference titlePreference, shortTitlePreference, creditsPreference;
        private CustomListPreference typeOfChoicePreference;

        public ModuleFieldsFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setPaddingDeactivated(true);
            addPreferencesFromResource(R.xml.pref_module_creation);
            setUpPreferences();
        }

        private void setUpPreferences() {
            titlePreference = (CustomEditTextPreference) findPreference(getString(R.string.pref_key_module_title));
            registerChangeablePreference(titlePreference);

            shortTitlePreference = (CustomEditTextPreference) findPreference(getString(R.string.pref_key_module_short_title));
            registerChangeablePreference(shortTitlePreference);

            creditsPreference = (CustomEditTextPreference) findPreference(getString(R.string.pref_key_module_credits));
            registerChangeablePreference(creditsPreference);

            typeOfChoicePreference = (CustomListPreference) findPreference(getString(R.string.pref_key_module_type_of_choice));
            registerChangeablePreference(typeOfChoicePreference);
            // New modules are obligatory unless chosen otherwise.
            setPreferenceValue(typeOfChoicePreference, TypeOfChoice.OBLIGATORY.toString(getActivity()));
        }

        /**
         * Title and short title are required; each one missing is marked.
         *
         * @return true if both are filled in
         */
        boolean validateInput() {
            // Both checks always run, so a missing title and a missing short title are marked at
            // the same time.
            boolean isValid = true;
            if (!hasInput(titlePreference)) {
                titlePreference.showError();
                isValid = false;
            }
            if (!hasInput(shortTitlePreference)) {
                shortTitlePreference.showError();
                isValid = false;
            }
            return isValid;
        }

        String getModuleTitle() {
            return titlePreference.getText();
        }

        String getModuleShortTitle() {
            return shortTitlePreference.getText();
        }

        /**
         * Missing or unparseable credits give the standard_value_credits resource, as on the
         * module properties screen.
         */
        float getCreditPoints() {
            // The integer resource is widened to float. Empty input returns it directly without
            // parsing, e.g. a blank field gives the standard value unchanged.
            float standardCredits = getResources().getInteger(R.integer.standard_value_credits);
            return hasInput(creditsPreference)
                    ? Formatter.parseFloat(getActivity(), creditsPreference.getText(), standardCredits, true)
                    : standardCredits;
        }

        TypeOfChoice getTypeOfChoice() {
            // Converts the list value back with the same activity context used by toString when
            // the default was set in setUpPreferences.
            return TypeOfChoice.fromString(getActivity(), typeOfChoicePreference.getValue());
        }

        @Override
        public TrackedViewType getViewType() {
            return TrackedViewType.DETAIL_USER;
        }
    }
}
