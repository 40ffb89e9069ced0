/*
 * Main dashboard screen: it shows the user's handbook groups, a floating action menu for creating
 * modules, module groups or loading handbooks, and animation layers that grow from a tapped module
 * before its screen opens. onCreate creates three services and registers them for closing on
 * destroy, while onAttach and onDetach register and unregister two local broadcast receivers. A
 * model change broadcast reloads the group view and the add button. A constellation broadcast only
 * sets a flag, which the closing animation run on the next resume reads and resets. showModule
 * records the tapped item and expands the layers. onResume later collapses them after a medium
 * animation delay, colored from the same item.
 */
package org.brivonix.app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.Stream;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import io.realm.RealmResults;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.GlobalAverageGradeService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.MasterProposalService;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.activities.groups.ModuleGroupActivity;
import org.brivonix.app.ui.activities.groups.ModuleGroupCreationActivity;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.modules.MasterModuleActivity;
import org.brivonix.app.ui.activities.modules.ModuleCreationActivity;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.brivonix.app.ui.activities.search.SearchTypeActivity;
import org.brivonix.app.ui.views.HandbookGroupView;
import org.brivonix.app.ui.views.ModuleManagerView;
import org.brivonix.app.ui.views.animation.AnimationType;
import org.brivonix.app.ui.views.animation.RectAnimationLayerView;
import org.brivonix.app.ui.views.animation.ViewAnimationLayerView;
import org.brivonix.app.ui.views.list_items.items.AbstractModuleItem;
import org.brivonix.app.ui.views.list_items.items.MasterModuleItem;
import org.brivonix.app.ui.views.list_items.items.ModuleGroupItem;
import org.brivonix.app.ui.views.list_items.items.ModuleItem;
import org.brivonix.app.ui.views.user_information.DashboardNoStudyInfoView;
import org.brivonix.app.util.ColorHelper;
import org.brivonix.app.util.HandbookGroupHelper;

public class DashboardFragment extends BaseFragment implements ModuleManagerView.OnModuleClickListener {
    private static final String LOG_TAG = "DashboardFragment";

    /**
     * Created in onCreate and closed through registerClosable when the fragment is destroyed.
     */
    private TermService termService;
    private MasterProposalService masterProposalService;
    private HandbookGroupService handbookGroupService;

    private RectAnimationLayerView openDetailAnimView;
    private ViewAnimationLayerView openModuleAnimView;
    private View backgroundAnimView;

    /**
     * Set on every module tap; it supplies the color for both the opening and the closing
     * animation.
     */
    private AbstractModuleItem lastClickedModuleItem;
    private HandbookGroupView handbookGroupView;
    private DashboardNoStudyInfoView noHandbookPlaceholder;
    /**
     * Outside listener that the handbook view's term changes are forwarded to; it may stay null.
     */
    private HandbookGroupView.OnVisibleTermChangeListener onVisibleTermChangeListener;

    private FloatingActionsMenu mainFloatingButtonMenu;
    private AddFloatingActionButton addButtonView;
    private FloatingActionButton createModuleButton;
    private FloatingActionButton createModuleGroupButton;
    private BroadcastReceiver modelChangeReceiver;
    private ModuleConstellationReceiver moduleConstellationReceiver;
    /**
     * Set by ModuleConstellationReceiver; animateModuleClosing passes it negated to both collapse
     * calls and then resets it, so each broadcast affects only the next closing.
     */
    private boolean didModuleListChange = false;

    public DashboardFragment() {
        // Required empty public constructor
    }


    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        termService = new TermService(getActivity());
        handbookGroupService = new HandbookGroupService(getActivity());
        masterProposalService = new MasterProposalService(getActivity());

        // Starts a download of global grades for all handbook groups; its callback refreshes
        // handbookGroupView on success.
        fetchAverageModuleGrades(this.requireContext());
        registerClosable(termService, handbookGroupService, masterProposalService);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        handbookGroupView = view.findViewById(R.id.handbook_group);
        handbookGroupView.setOnModuleClickListener(this);
        // Forwards through the field rather than a captured listener, so a listener set after the
        // view exists still receives changes.
        handbookGroupView.setOnVisibleTermChangeListener((handbookGroup, term) -> {
            if (onVisibleTermChangeListener != null) {
                onVisibleTermChangeListener.onVisibleTermChange(handbookGroup, term);
            }
        });
        noHandbookPlaceholder = view.findViewById(R.id.no_handbook_placeholder);

        mainFloatingButtonMenu = view.findViewById(R.id.floating_button);
        addButtonView = view.findViewById(R.id.fab_expand_menu_button);

        createModuleGroupButton = view.findViewById(R.id.floating_button_create_group);
        createModuleButton = view.findViewById(R.id.floating_button_create_module);

        createModuleButton.setOnClickListener(v -> showModuleCreationActivity());

        createModuleGroupButton.setOnClickListener(v -> showModuleGroupCreationActivity());

        FloatingActionButton loadHandbookButton = view.findViewById(R.id.floating_button_load_handbook);
        loadHandbookButton.setOnClickListener(v -> showDownloadActivityOptions());

        openModuleAnimView = view.findViewById(R.id.view_animation_layer_module);

        openDetailAnimView = view.findViewById(R.id.view_animation_layer_detail);
        backgroundAnimView = view.findViewById(R.id.view_animation_background);

        return view;
    }


    private void updateFloatingActionButton() {
        // Example: zero groups, or three groups that are all hidden, make the button open the
        // download screen directly; one visible group makes it toggle the menu.
        if (handbookGroupView.getHandbookGroups().isEmpty() || Stream.of(handbookGroupView.getHandbookGroups()).allMatch(HandbookGroup::isHidden)) {
            //In case there is no handbook displayed or all handbooks are hidden show a simple add button
            addButtonView.setOnClickListener(view -> showDownloadActivityOptions());
        } else {
            //Otherwise the add button toggles the menu to download a handbook or create modules and module groups
            addButtonView.setOnClickListener(view -> mainFloatingButtonMenu.toggle());
        }
    }

    private void checkMasterProposals() {
        // Failures are only logged; the proposal count shown in onResume is read before this
        // download is started.
        masterProposalService.downloadNewMasterProposals(errorType -> {
            if (errorType != null) {
                Log.e(LOG_TAG, errorType.toString());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both receivers are kept in fields so that onDetach can unregister the same instances.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(modelChangeReceiver = new ModelChangeReceiver(), new IntentFilter(getString(R.string.broadcast_action_model_change)));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(moduleConstellationReceiver = new ModuleConstellationReceiver(), new IntentFilter(getString(R.string.broadcast_action_module_constellation_changed)));
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, while getActivity still returns the host.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(modelChangeReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(moduleConstellationReceiver);
        super.onDetach();
    }

    @Override
    public void onStop() {
        // Closes the menu without animation so that it is not left open when the screen comes
        // back.
        mainFloatingButtonMenu.collapseImmediately();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // List mode is applied before the groups load, and the groups, proposal count and add
        // button are refreshed on every resume.
        handbookGroupView.setListViewModeEnabled(isListViewModeEnabled());
        updateHandbookGroupView();

        handbookGroupView.setNewProposalCount(masterProposalService.getNewProposalsCount());
        checkMasterProposals();

        updateFloatingActionButton();
        // Reverses the expansion started in showModule when the user returns from a module screen.
        animateModuleClosing();
    }

    public void clearData() {
        handbookGroupView.clearAllData();
    }

    private void updateHandbookGroupView( ) {
        RealmResults<HandbookGroup> handbookGroups = handbookGroupService.getAll();
        // The placeholder is shown when HandbookGroupHelper reports every group as hidden; the
        // groups are still loaded into the hidden view.
        boolean noHandbookGroups = HandbookGroupHelper.areAllHidden(handbookGroups);
        noHandbookPlaceholder.setVisibility(noHandbookGroups ? View.VISIBLE : View.GONE);
        handbookGroupView.setVisibility(noHandbookGroups ? View.GONE : View.VISIBLE);

        handbookGroupView.loadHandbookGroups(handbookGroups, termService);
    }

    private void animateModuleClosing() {
        // Runs after the system medium animation time; the null context check skips the work when
        // the fragment has been detached in the meantime.
        new Handler().postDelayed(() -> {
            Context context = getContext();
            if (context == null) return;

            updateAnimationColor(context);
            openModuleAnimView.setVisibility(View.GONE);

            openModuleAnimView.collapse(!didModuleListChange, () -> {

            });
            openDetailAnimView.collapse(!didModuleListChange, () -> {
            });
            // Fades the background back to transparent over the detail layer's duration, mirroring
            // the fade to 1 in showModule.
            backgroundAnimView.animate().setDuration(openDetailAnimView.getAnimationDuration()).alpha(0);
            didModuleListChange = false;
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    private void updateAnimationColor(Context context) {
        // With no tapped item the color is left as it is. For other non-master items the module
        // color is used only when the module exists and is still valid; otherwise the previous
        // color stays.
        if (lastClickedModuleItem == null) return;
        if (lastClickedModuleItem instanceof MasterModuleItem) {
            openDetailAnimView.setColor(lastClickedModuleItem.getColor(requireContext()));
        } else if (lastClickedModuleItem.getModule() != null && lastClickedModuleItem.getModule().isValid()) {
            openDetailAnimView.setColor(ColorHelper.getModuleMediumColor(context, lastClickedModuleItem.getModule()));
        }
    }


    private void showModuleCreationActivity() {
        Intent intent = new Intent(getActivity(), ModuleCreationActivity.class);
        Term term = handbookGroupView.getVisibleTerm();
        // A term whose number is Integer.MAX_VALUE is not passed on as a suggestion; the creation
        // screen then opens without that extra.
        if (term != null && term.getNumber() != Integer.MAX_VALUE) {
            intent.putExtra(getString(R.string.intent_key_suggested_term_localid), term.getLocalId());
        }
        startActivity(intent);
    }

    private void showModuleGroupCreationActivity() {
        Intent intent = new Intent(getActivity(), ModuleGroupCreationActivity.class);
        HandbookGroup handbookGroup = handbookGroupView.getVisibleHandbookGroup();
        // With no visible handbook group, nothing is started.
        if (handbookGroup == null) return;
        intent.putExtra("LOCAL_ID_HANDBOOKGROUP", handbookGroup.getLocalId());
        startActivity(intent);
    }

    private void showDownloadActivityOptions() {
        Intent intent = new Intent(getActivity(), SearchTypeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onModuleClicked(AbstractModuleItem moduleItem, View clickedView) {
        showModule(moduleItem, clickedView);
    }

    private void showModule(AbstractModuleItem moduleItem, View clickedView) {
        // The item is recorded even when the tap is ignored below, so the closing animation takes
        // its color from the latest tap.
        lastClickedModuleItem = moduleItem;

        // Ignores taps while the layer is already expanded, which prevents a second expansion and
        // a second screen launch.
        if (openModuleAnimView.isExpanded()) return;

        Context context = requireContext();
        updateAnimationColor(context);
        openModuleAnimView.setSecondaryAnimationType(AnimationType.FADE_OUT);
        openModuleAnimView.expand(clickedView, () -> {
        });

        openDetailAnimView.setSecondaryAnimationType(AnimationType.FADE_IN);
        // The module screen opens only when the detail layer finishes expanding, and the fade
        // transition replaces the default activity animation.
        openDetailAnimView.expand(clickedView, () -> {
            showModuleContent(moduleItem);
            //Replace the default activity transition with a fade
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        backgroundAnimView.animate().setDuration(openModuleAnimView.getAnimationDuration()).alpha(1);
    }

    private void showModuleContent(AbstractModuleItem moduleItem) {
        // Picks the screen by item type; an item of any other type starts nothing, and the layers
        // stay expanded until the next resume.
        if (moduleItem instanceof ModuleGroupItem) {
            showModuleGroupActivity(moduleItem.getModule(), moduleItem.getTerm());
        } else if (moduleItem instanceof ModuleItem) {
            showModuleDetailActivity(moduleItem.getModule(), moduleItem.getTerm());
        } else if (moduleItem instanceof MasterModuleItem) {
            showMasterModuleActivity();
        }
    }

    private void showModuleDetailActivity(org.brivonix.app.logic.models.Module module, Term term) {
        // Uses literal extra keys, and both module and term must be non-null here.
        Intent moduleDetailIntent = new Intent(getActivity(), ModuleDetailActivity.class)
                .putExtra("KEY_MODULE_LOCAL_ID", module.getLocalId())
                .putExtra("KEY_TERM_LOCAL_ID", term.getLocalId());
        startActivity(moduleDetailIntent);
    }

    private void showModuleGroupActivity(org.brivonix.app.logic.models.Module module, Term term) {
        Intent moduleDetailIntent = new Intent(getActivity(), ModuleGroupActivity.class)
                .putExtra(getString(R.string.intent_key_module_localid), module.getLocalId())
                .putExtra(getString(R.string.intent_key_suggested_term_localid), term.getLocalId());

        startActivity(moduleDetailIntent);
    }

    private void showMasterModuleActivity() {
        HandbookGroup handbookGroup = handbookGroupView.getVisibleHandbookGroup();
        // With no visible group, a null local id is passed as the extra.
        String handbookGroupLocalId = handbookGroup == null ? null : handbookGroup.getLocalId();
        Intent masterModuleDetailIntent = new Intent(getActivity(), MasterModuleActivity.class)
                .putExtra(getString(R.string.intent_key_handbookgroup_localid), handbookGroupLocalId);
        startActivity(masterModuleDetailIntent);
    }


    private class ModelChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the groups and re-evaluates the add button, which depends on whether any
            // group is visible.
            updateHandbookGroupView();
            updateFloatingActionButton();
        }
    }

    private class ModuleConstellationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flag; the data itself is reloaded on the next resume.
            didModuleListChange = true;
        }
    }

    public void setOnVisibleTermChangeListener(HandbookGroupView.OnVisibleTermChangeListener onVisibleTermChangeListener) {
        this.onVisibleTermChangeListener = onVisibleTermChangeListener;
    }

    public HandbookGroup getVisibleHandbookGroup() {
        return handbookGroupView.getVisibleHandbookGroup();
    }

    public Term getVisibleTerm() {
        return handbookGroupView.getVisibleTerm();
    }

    @Override
    public TrackedViewType getViewType() {
        // Assumes the host is a DashboardActivity; any other host fails with a ClassCastException.
        return ((DashboardActivity) getActivity()).isCalendarSelected() ? TrackedViewType.Calendar : TrackedViewType.LIST;
    }

    public boolean isActionMenuExpanded() {
        return mainFloatingButtonMenu.isExpanded();
    }

    public void collapseActionMenu() {
        mainFloatingButtonMenu.collapse();
    }

    /**
     * Returns whether the user wants to display the information in the normal view or in a list view
     */
    public boolean isListViewModeEnabled() {
        // Read from the stored app settings, so the value persists across fragment instances.
        return AppSettingsManager.isDashboardListViewModeEnabled(getActivity());
    }

    private void fetchAverageModuleGrades(Context context) {
        GlobalAverageGradeService globalAverageGradeService = new GlobalAverageGradeService(context);
        // Passes the current handbook groups from the service; on failure the error is logged with
        // a new Throwable to record a stack trace.
        globalAverageGradeService.downloadLatestGlobalHandbookGrades(handbookGroupService.getAll(), errorType -> {
            if (errorType == null) {
                handbookGroupView.updateGlobalModuleGrade();
            } else {
                Log.e(LOG_TAG, errorType.toString(), new Throwable());
            }

        });
    }

    /**
     * Stores the setting before applying it, so the next onResume, which reads the stored value,
     * keeps the same mode.
     */
    public void setListViewModeEnabled(boolean enabled) {
        AppSettingsManager.setDashboardListViewModeEnabled(getActivity(), enabled);
        handbookGroupView.setListViewModeEnabled(enabled);
    }
}
