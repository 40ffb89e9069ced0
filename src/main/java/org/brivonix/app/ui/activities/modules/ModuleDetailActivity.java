package org.brivonix.app.ui.activities.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.Stream;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.activities.ModuleActivity;
import org.brivonix.app.ui.factories.ModuleDialogFactory;
import org.brivonix.app.ui.fragments.AppointmentAdaptionFragment;
import org.brivonix.app.ui.fragments.GradeAdaptionFragment;
import org.brivonix.app.ui.fragments.ModuleAdaptionFragment;
import org.brivonix.app.ui.fragments.ModuleDetailFragment;
import org.brivonix.app.ui.fragments.ModuleNotesFragment;
import org.brivonix.app.ui.fragments.TermSelectionFragment;
import org.brivonix.app.ui.interfaces.OnModuleUpdateListener;
import org.brivonix.app.ui.interfaces.OnTermSelectionChangeListener;
import org.brivonix.app.util.ColorHelper;

/**
 * Shows the details of one module in the module frame and opens its sub-screens (notes, grades,
 * appointments, other properties and terms) on top of them. The module can be removed from its
 * term or terms, or deleted from its handbook, through the toolbar.
 */
public class ModuleDetailActivity extends ModuleActivity implements
        ModuleDetailFragment.OnSubSettingClickListener, OnModuleUpdateListener,
        OnTermSelectionChangeListener {

    /** Local id of the module to show. Required. */
    public static final String KEY_MODULE_LOCAL_ID = "KEY_MODULE_LOCAL_ID";
    /** Local id of the term the module was opened from. Without it, the module's first term is used. */
    public static final String KEY_TERM_LOCAL_ID = "KEY_TERM_LOCAL_ID";
    /**
     * False if the passed term is not the one the user opened the module from (as from the
     * calendar); removing the module from "this" term is then not offered. Defaults to whether a
     * term was passed.
     */
    public static final String KEY_IS_CURRENT_TERM_AVAILABLE = "KEY_IS_CURRENT_TERM_AVAILABLE";
    /** If true, the module's appointments are opened right away (as from a reminder). */
    public static final String KEY_SHOW_APPOINTMENTS = "KEY_SHOW_APPOINTMENTS";

    /**
     * Request code and result key that ModuleAdaptionFragment.onActivityResult expects for the
     * selected term numbers.
     */
    private static final int TERM_SELECTION_REQUEST_CODE = 112;
    private static final String INTENT_KEY_SELECTED_TERM_NUMBERS = "INTENT_KEY_SELECTED_TERM_NUMBERS";

    private static final String TAG_MODULE_ADAPTION = "TAG_MODULE_ADAPTION";

    private ModuleService moduleService;
    private TermService termService;

    private Module module;
    private Term callingTerm;
    private boolean isCurrentTermAvailable;

    /**
     * The delete action is only offered while the details themselves are shown, not on a
     * sub-screen.
     */
    private boolean isDeleteActionVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleService = new ModuleService(this);
        termService = new TermService(this);
        // Must run after both services exist and before anything reads the module.
        fetchIntentContents();

        // The retained detail fragment and the back stack are restored by the fragment manager.
        if (savedInstanceState == null) {
            showModuleContentFragment(ModuleDetailFragment.newInstance(module.getLocalId(), callingTerm.getLocalId()));
            if (getIntent().getBooleanExtra(KEY_SHOW_APPOINTMENTS, false)) {
                showSubScreen(AppointmentAdaptionFragment.newInstance(module.getLocalId()));
            }
        }
    }

    private void fetchIntentContents() {
        String moduleLocalId = getIntent().getStringExtra(KEY_MODULE_LOCAL_ID);
        if (moduleLocalId == null) {
            throw new IllegalArgumentException("ModuleDetailActivity needs the local id of a module");
        }
        module = moduleService.fetch(moduleLocalId, Module.class);

        String termLocalId = getIntent().getStringExtra(KEY_TERM_LOCAL_ID);
        callingTerm = termLocalId == null ? null : termService.fetch(termLocalId, Term.class);
        // Without a term (as from a reminder) the module's first term is used, and a module in no
        // term at all gets the no-term.
        if (callingTerm == null) {
            callingTerm = module.getTerms().isEmpty()
                    ? termService.getTermWithNumber(Integer.MAX_VALUE, module.getHandbookGroup(), false)
                    : module.getTerms().get(0);
        }
        isCurrentTermAvailable = getIntent().getBooleanExtra(KEY_IS_CURRENT_TERM_AVAILABLE, termLocalId != null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateModuleFrame();
    }

    /**
     * Title, description and colors follow the module, e.g. the colors change with its grades.
     */
    private void updateModuleFrame() {
        // A module deleted meanwhile leaves the frame as it is.
        if (module == null || !module.isValid()) return;

        setModuleFrameTitle(module.getTitle());
        if (module.getDescription() != null && !module.getDescription().isEmpty()) {
            setModuleFrameSubTitle(module.getDescription());
        } else {
            findViewById(R.id.sub_title).setVisibility(View.GONE);
        }
        setBackgroundColor(ColorHelper.getModuleLightColor(this, module));
        setHeaderColor(ColorHelper.getModuleDarkColor(this, module));
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // Also covers fragments the fragment manager recreates, which lose their listeners.
        if (fragment instanceof ModuleDetailFragment) {
            ((ModuleDetailFragment) fragment).setLifecycleListener(detailsLifecycleListener);
        } else if (fragment instanceof TermSelectionFragment) {
            ((TermSelectionFragment) fragment).setOnTermSelectionListener(this);
        }
    }

    // SUB SCREENS ==================================================================================

    @Override
    public boolean onSubSettingClicked(String preferenceKey) {
        if (preferenceKey.equals(getString(R.string.pref_key_module_notes))) {
            showSubScreen(ModuleNotesFragment.newInstance(module.getLocalId()));
        } else if (preferenceKey.equals(getString(R.string.pref_key_module_grades))) {
            showSubScreen(GradeAdaptionFragment.newInstance(module.getLocalId()));
        } else if (preferenceKey.equals(getString(R.string.pref_key_module_appointments))) {
            showSubScreen(AppointmentAdaptionFragment.newInstance(module.getLocalId()));
        } else if (preferenceKey.equals(getString(R.string.pref_key_module_other_properties))) {
            showFragment(R.id.module_content, ModuleAdaptionFragment.newInstance(module.getLocalId()), true, true, TAG_MODULE_ADAPTION);
        } else if (preferenceKey.equals(getString(R.string.pref_key_module_term))) {
            showSubScreen(TermSelectionFragment.newInstance(
                    module.getHandbookGroup().getLocalId(),
                    getSelectedTermNumbers(),
                    ColorHelper.getModuleMediumColor(this, module),
                    R.color.genericRippleColor,
                    ColorHelper.getModuleLightColor(this, module)));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sub-screens go on the back stack, so back returns to the screen below.
     */
    private void showSubScreen(Fragment fragment) {
        showFragment(R.id.module_content, fragment, true, true);
    }

    /**
     * The module's term numbers without the no-term (Integer.MAX_VALUE).
     */
    private int[] getSelectedTermNumbers() {
        return Stream.of(module.getTerms())
                .mapToInt(Term::getNumber)
                .filter(number -> number != Integer.MAX_VALUE)
                .toArray();
    }

    /**
     * The term selection is handed to the properties screen below it, which moves the module.
     */
    @Override
    public void onTermSelectionChanged(int[] termNumbers) {
        Fragment adaptionFragment = getSupportFragmentManager().findFragmentByTag(TAG_MODULE_ADAPTION);
        if (adaptionFragment == null) return;

        Intent data = new Intent();
        data.putExtra(INTENT_KEY_SELECTED_TERM_NUMBERS, termNumbers);
        adaptionFragment.onActivityResult(TERM_SELECTION_REQUEST_CODE, RESULT_OK, data);
    }

    // MODULE UPDATES ===============================================================================

    @Override
    public void onModuleUpdated(Module module) {
        onModuleUpdated(module, true);
    }

    @Override
    public void onModuleUpdated(Module module, boolean updateDatabase) {
        // The local change is already written by the sub-screen; this sends it on.
        if (updateDatabase && module.isValid()) {
            moduleService.update(module);
        }
        updateModuleFrame();
        updateStudyStatusView();
    }

    // LIFECYCLE OF THE DETAILS =====================================================================

    /**
     * Called by ModuleDetailFragment: while the details are on screen the delete action is shown,
     * and the frame is refreshed when they return, possibly after a change on a sub-screen.
     */
    private final ModuleDetailFragment.LifecycleListener detailsLifecycleListener = new ModuleDetailFragment.LifecycleListener() {
        @Override
        public void onStart() {
            setDeleteActionVisible(true);
            updateModuleFrame();
        }

        @Override
        public void onStop() {
            setDeleteActionVisible(false);
        }
    };

    private void setDeleteActionVisible(boolean visible) {
        isDeleteActionVisible = visible;
        invalidateOptionsMenu();
    }

    // MENU =========================================================================================

    @Override
    protected int getToolbarMenu() {
        return R.menu.toolbar_module_detail;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        if (deleteItem != null) {
            deleteItem.setVisible(isDeleteActionVisible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            showDeleteOptions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers to remove the module from the calling term (if it is known and a real term), from all
     * terms, or to delete it from its handbook. Each choice closes the screen.
     */
    private void showDeleteOptions() {
        boolean showContainedInTermOption = isCurrentTermAvailable && callingTerm.getNumber() != Integer.MAX_VALUE;
        ModuleDialogFactory.createModuleDeleteOptionsDialog(this, module, showContainedInTermOption,
                new ModuleDialogFactory.OnModuleDeletionCallback() {
                    @Override
                    public void onRemoveFromThisTerm(Module module) {
                        termService.removeModuleFromTerm(module, callingTerm, errorType -> {});
                        onModuleRemoved();
                    }

                    @Override
                    public void onRemoveFromAllTerms(Module module) {
                        termService.removeModuleFromAllTerms(module);
                        onModuleRemoved();
                    }

                    @Override
                    public void onDelete(Module module) {
                        moduleService.deleteModuleFromHandbook(module);
                        onModuleRemoved();
                    }
                }).show();
    }

    /**
     * Tells the dashboard that its modules changed and leaves the screen.
     */
    private void onModuleRemoved() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getString(R.string.broadcast_action_module_constellation_changed)));
        finish();
    }

    @Override
    protected HandbookGroup getVisibleHandbookGroup() {
        // Null once the module was deleted; the study status is then not updated.
        return module != null && module.isValid() ? module.getHandbookGroup() : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks and resets make each service close at most once.
        if (moduleService != null) {
            moduleService.close();
            moduleService = null;
        }

        if (termService != null) {
            termService.close();
            termService = null;
        }
    }
}
