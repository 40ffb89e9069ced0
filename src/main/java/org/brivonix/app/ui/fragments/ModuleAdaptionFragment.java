/*
 * Edits one module's title, short title, credits, type of choice, weighting, grade section and
 * terms on a preference screen. onCreate inflates the preferences and wires their click handlers.
 * onStart creates the services, fetches the module by the local id in the arguments, fills in the
 * preferences and tints them with the module's light colour. Each change goes through
 * processModuleChanges, which writes the value inside a service transaction and reports whether it
 * is local only or also remote; onRegisteredPreferenceChanged passes that to the host's
 * OnModuleUpdateListener. A term selection arriving in onActivityResult replaces the module's term
 * membership. The host must implement both listener interfaces.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.List;

import kotlin.Unit;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.datalayers.data_access_layer.GradeSectionAccessService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.GradeSection;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.dialogs.ModuleGradeSectionDialog;
import org.brivonix.app.ui.dialogs.ModuleWeightingDialog;
import org.brivonix.app.ui.fragments.ModuleDetailFragment.OnSubSettingClickListener;
import org.brivonix.app.ui.interfaces.OnModuleUpdateListener;
import org.brivonix.app.ui.views.preferences.CustomEditTextPreference;
import org.brivonix.app.ui.views.preferences.CustomListPreference;
import org.brivonix.app.ui.views.preferences.CustomPreference;
import org.brivonix.app.util.CollectionHelper;
import org.brivonix.app.util.ColorHelper;
import org.brivonix.app.util.Formatter;
import org.brivonix.app.util.GradeSectionHelper;

public class ModuleAdaptionFragment extends AdvancedPreferenceFragment {

    private static final String LOG_TAG = ModuleAdaptionFragment.class.getSimpleName();

    /**
     * Matched in onActivityResult to spot the result of the term selection.
     */
    private final int TERM_SELECTION_REQUEST_CODE = 112;

    private static final String KEY_MODULE_LOCAL_ID = "KEY_MODULE_LOCAL_ID";

    /**
     * Fetched again on every onStart. The click handlers read it only when they run, so they
     * depend on onStart having loaded it.
     */
    private Module module;
    private ModuleService moduleService;
    private TermService termService;
    private GradeSectionAccessService gradeSectionAccessService;

    private CustomEditTextPreference titlePreference, shortTitlePreference, creditsPreference;
    private CustomPreference termPreference, weightingPreference, gradeSectionPreference;
    private CustomListPreference typeOfChoicePreference;

    private OnModuleUpdateListener onModuleUpdateListener;
    private OnSubSettingClickListener subSettingClickListener;

    public ModuleAdaptionFragment() {
    }

    public static ModuleAdaptionFragment newInstance(String moduleLocalId) {
        ModuleAdaptionFragment fragment = new ModuleAdaptionFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MODULE_LOCAL_ID, moduleLocalId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any service or module exists, so setUpPreferences only looks up preferences
        // and attaches handlers.
        setPaddingDeactivated(true);
        addPreferencesFromResource(R.xml.pref_module_adaption);
        setUpPreferences();
    }

    private void fetchArguments() {
        // Expects the arguments that newInstance sets; a missing id fails loudly rather than
        // leaving module null.
        String moduleLocalId = getArguments().getString(KEY_MODULE_LOCAL_ID);

        if (moduleLocalId == null) {
            throw new IllegalArgumentException("ModuleAdaptionFragment needs a module to adapt as a param");
        }

        // Needs moduleService, which is why onStart calls initServices before this.
        module = moduleService.fetch(moduleLocalId, Module.class);
    }

    private void setUpPreferences() {
        titlePreference = (CustomEditTextPreference) findPreference(getString(R.string.pref_key_module_title));
        registerChangeablePreference(titlePreference);

        shortTitlePreference = (CustomEditTextPreference) findPreference(getString(R.string.pref_key_module_short_title));
        registerChangeablePreference(shortTitlePreference);

        termPreference = (CustomPreference) findPreference(getString(R.string.pref_key_module_term));
        termPreference.setOnPreferenceClickListener(preference -> {
            // Lets the host handle term clicks. Returning false leaves the click to the
            // preference's default handling when the host does not take the key.
            if (subSettingClickListener != null && subSettingClickListener.onSubSettingClicked(preference.getKey())) {
                return true;
            }

            return false;
        });

        creditsPreference = (CustomEditTextPreference) findPreference(getString(R.string.pref_key_module_credits));
        registerChangeablePreference(creditsPreference);

        typeOfChoicePreference = (CustomListPreference) findPreference(getString(R.string.pref_key_module_type_of_choice));
        registerChangeablePreference(typeOfChoicePreference);

        weightingPreference = (CustomPreference) findPreference(getString(R.string.pref_key_module_weighting));
        weightingPreference.setOnPreferenceClickListener(preference -> {
            ModuleWeightingDialog moduleWeightingDialog = new ModuleWeightingDialog();
            moduleWeightingDialog.show(getActivity().getSupportFragmentManager(), module.getWeighting(), weighting -> {
                // A result of -1 from the dialog is ignored, and nothing is written.
                if (weighting == -1) {
                    return;
                }

                // Goes through the same path as the registered preferences, so the weighting is
                // saved inside a transaction.
                onRegisteredPreferenceChanged(weightingPreference, weighting);
            });
            return true;
        });

        // Not registered as changeable; updateGradeSectionPreferenceListener gives it a click
        // listener once the module is loaded.
        gradeSectionPreference = (CustomPreference) findPreference(getString(R.string.pref_key_module_grade_section));
    }

    @Override
    public void onStart() {
        super.onStart();
        initServices();
        fetchArguments();
        loadModuleContents();
        // Must follow fetchArguments, since the summary is built from the module's terms.
        updateTermPreferenceSummary();
        adaptColors();
    }

    private void adaptColors() {
        // The helper returns a colour resource id, which is resolved to a colour value here.
        int lightColor = ContextCompat.getColor(getActivity(), ColorHelper.getModuleLightColor(requireContext(), module));
        typeOfChoicePreference.setBackgroundColor(lightColor);
        titlePreference.setBackgroundColor(lightColor);
        shortTitlePreference.setBackgroundColor(lightColor);
        creditsPreference.setBackgroundColor(lightColor);
        termPreference.setBackgroundColor(lightColor);
        weightingPreference.setBackgroundColor(lightColor);
        gradeSectionPreference.setBackgroundColor(lightColor);
    }

    private void initServices() {
        // onStop closes and nulls moduleService and termService, so they are recreated here on the
        // next start. gradeSectionAccessService is never cleared, so it is created only once.
        if (moduleService == null) {
            moduleService = new ModuleService(getActivity());
        }

        if (termService == null) {
            termService = new TermService(getActivity());
        }

        if (gradeSectionAccessService == null) {
            gradeSectionAccessService = new GradeSectionAccessService();
        }
    }

    private void loadModuleContents() {
        setPreferenceValue(titlePreference, module.getTitle());
        setPreferenceValue(shortTitlePreference, module.getShortTitle());
        // The type of choice is shown as its localized string; processModuleChanges turns it back
        // with TypeOfChoice.fromString.
        setPreferenceValue(typeOfChoicePreference, module.getTypeOfChoice().toString(getActivity()));
        setPreferenceValue(weightingPreference, String.valueOf(module.getWeighting()));
        setPreferenceValue(creditsPreference, Formatter.formatFloatWithoutEndingZeros(getActivity(), module.getCreditPoints()));
        updateWeightingPreferenceSummary();
        // The title shows the term type name; the summary with the chosen term numbers is set by
        // updateTermPreferenceSummary.
        termPreference.setTitle(module.getHandbookGroup().getTermType().toString(getActivity()));
        updateGradeSectionPreferences();
    }

    private void updateWeightingPreferenceSummary() {
        weightingPreference.setSummary(Formatter.formatWeighting(getActivity(), module.getWeighting()));
    }

    private void updateGradeSectionPreferences() {
        updateGradeSectionPreferenceSummary();
        updateGradeSectionPreferenceListener();
    }

    private void updateGradeSectionPreferenceListener() {
        // Sorted by title once per load; the dialog receives this snapshot, not a live list.
        List<GradeSection> gradeSections = Stream.of(module.getHandbookGroup().getGradeSections())
                .sortBy(GradeSection::getTitle)
                .toList();

        gradeSectionPreference.setOnPreferenceClickListener(preference -> {
            ModuleGradeSectionDialog moduleGradeSectionDialog = new ModuleGradeSectionDialog(
                    getActivity(),
                    getActivity().getSupportFragmentManager(),
                    gradeSections,
                    module.getGradeSectionId(),
                    gradeSectionId -> {onRegisteredPreferenceChanged(gradeSectionPreference, gradeSectionId); return Unit.INSTANCE;});
            moduleGradeSectionDialog.show();
            return true;
        });
    }

    private void updateGradeSectionPreferenceSummary() {
        // findSingle expects at most one section whose id equals the module's grade section id.
        Optional<GradeSection> gradeSection = Stream.of(module.getHandbookGroup().getGradeSections())
                .filter(gradeSection1 -> gradeSection1.getId() == module.getGradeSectionId())
                .findSingle();

        // An id of 0 counts as no section, just like no match, and the summary becomes "None".
        if (gradeSection.isPresent() && gradeSection.get().getId() != 0) {
            // For example, a section titled "Exams" whose weight string is "40" gives "Exams (40
            // %)"; the %% writes a literal percent sign.
            gradeSectionPreference.setSummary(String.format("%s (%s %%)", gradeSection.get().getTitle(), GradeSectionHelper.toWeightString(gradeSection.get())));
        }
        else {
            gradeSectionPreference.setSummary("None");
        }
    }

    @Override
    boolean onRegisteredPreferenceChanged(Preference preference, Object value) {
        // UpdateType.None, from an unknown key, leads to no listener call.
        switch (processModuleChanges(preference, value.toString())) {
            case Local:
                onModuleUpdateListener.onModuleUpdated(module);
                break;
            case LocalAndRemote:
                onModuleUpdateListener.onModuleUpdated(module, true);
                break;
        }

        return true;
    }

    private UpdateType processModuleChanges(Preference preference, String newValue) {
        UpdateType updateType = UpdateType.None;
        // Every setter below runs inside this transaction. It is committed even when no key
        // matched.
        moduleService.beginTransaction();

        if (preference.getKey().equals(getString(R.string.pref_key_module_title))) {
            module.setTitle(newValue);
            updateType = UpdateType.Local;
        }
        else if (preference.getKey().equals(getString(R.string.pref_key_module_short_title))) {
            module.setShortTitle(newValue);
            updateType = UpdateType.Local;
        }
        else if (preference.getKey().equals(getString(R.string.pref_key_module_credits))) {
            // Reads the preference's text rather than newValue. If parsing fails, the value falls
            // back to the standard credits integer resource.
            float credits = Formatter.parseFloat(getActivity(), creditsPreference.getText(), getResources().getInteger(R.integer.standard_value_credits), true);

            module.setCreditPoints(credits);

            Handler h = new Handler();
            // After 100 ms, on the Handler of the current thread, the shown text is replaced with
            // the formatted parsed value.
            h.postDelayed(() -> setPreferenceValue(creditsPreference, Formatter.formatFloatWithoutEndingZeros(getActivity(), credits)), 100);
            updateType = UpdateType.Local;
        }
        else if (preference.getKey().equals(getString(R.string.pref_key_module_type_of_choice))) {
            // Reads the list preference's current value rather than the newValue string.
            module.setTypeOfChoice(TypeOfChoice.fromString(getActivity(), typeOfChoicePreference.getValue()));
            updateType = UpdateType.Local;
        }
        else if (preference.getKey().equals(getString(R.string.pref_key_module_weighting))) {
            // The value comes from the weighting dialog's float turned into a string, for example
            // 1.5 gives "1.5" and back gives 1.5.
            Float weighting = Float.valueOf(newValue);
            module.setWeighting(weighting);
            updateWeightingPreferenceSummary();
            updateType = UpdateType.Local;
        }
        else if (preference.getKey().equals(getString(R.string.pref_key_module_grade_section))) {
            Integer gradeSectionId = Integer.valueOf(newValue);
            module.setGradeSectionId(gradeSectionId);
            updateGradeSectionPreferenceSummary();
            // The only change reported as LocalAndRemote, so the host is also told to update
            // remotely.
            updateType = UpdateType.LocalAndRemote;
        }

        moduleService.commitTransaction();
        return updateType;
    }

    /**
     * Clears every term membership first, so afterwards the module belongs only to the selected
     * terms.
     */
    private void addModuleToTerms(int[] selectedTermNumbers) {
        // remove all current terms
        termService.removeModuleFromAllTerms(module);

        // readd all selected terms
        if (selectedTermNumbers == null || selectedTermNumbers.length == 0) {
            // With no selection, the module goes into the term numbered Integer.MAX_VALUE.
            // getSelectedTermNumbers filters that number out, so the screen shows no term.
            Term term = termService.getTermWithNumber(Integer.MAX_VALUE, module.getHandbook().getHandbookGroup(), true);
            // Errors from adding are ignored here and in the loop below.
            termService.addModuleToTerm(module, term, errorType -> {});
            return;
        }

        for (int selectedTermNumber : selectedTermNumbers) {
            Term term = termService.getTermWithNumber(selectedTermNumber, module.getHandbook().getHandbookGroup(), true);
            termService.addModuleToTerm(module, term, errorType -> {});
        }
    }

    private void updateTermPreferenceSummary() {
        int[] selectedTermNumbers = getSelectedTermNumbers();

        if (selectedTermNumbers == null || selectedTermNumbers.length == 0) {
            termPreference.setSummary(getString(R.string.pref_summary_module_no_term, module.getHandbookGroup().getTermType().toString(getActivity())));
            return;
        }

        // The term numbers are joined with the localized enumeration separator, for example terms
        // 1 and 3 become "1" separator "3".
        String termSummary = CollectionHelper.intListToString(selectedTermNumbers, getString(R.string.enumeration_seperator));
        termPreference.setSummary(termSummary);
    }

    private int[] getSelectedTermNumbers() {
        // Gives null when the module has no terms, and an empty array when its only term is the
        // Integer.MAX_VALUE one; the summary treats both as no term.
        if (module.getTerms().isEmpty()) {
            return null;
        }

        return Stream.of(module.getTerms())
                .filter(term -> term.getNumber() != Integer.MAX_VALUE)
                .mapToInt(Term::getNumber)
                .toArray();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TERM_SELECTION_REQUEST_CODE && data != null) {
            // onStop may have cleared the services before this result arrives, so they are created
            // again here. The module comes from the last onStart.
            initServices();
            // This key must match the one the term selection screen uses to put its result.
            int[] selectedTermNumbers = data.getIntArrayExtra("INTENT_KEY_SELECTED_TERM_NUMBERS");
            addModuleToTerms(selectedTermNumbers);
            updateTermPreferenceSummary();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnModuleUpdateListener) {
            onModuleUpdateListener = (OnModuleUpdateListener) context;
        }
        else {
            throw new RuntimeException("Implement OnModuleUpdateListener");
        }

        if (context instanceof OnSubSettingClickListener) {
            subSettingClickListener = (OnSubSettingClickListener) context;
        }
        else {
            throw new RuntimeException("Implement OnSubSettingClickListener");
        }
    }

    @Override
    public void onDetach() {
        // Drops the references to the host so they do not outlive the attachment.
        onModuleUpdateListener = null;
        subSettingClickListener = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (moduleService != null) {
            moduleService.close();
            moduleService = null;
        }

        if (termService != null) {
            termService.close();
            termService = null;
        }
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL_USER;
    }

    /**
     * Returned by processModuleChanges to choose which host update to call.
     */
    enum UpdateType {
        None,
        Local,
        LocalAndRemote,
    }
}
