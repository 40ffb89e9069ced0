package org.brivonix.app.ui.activities.groups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.activities.ModuleActivity;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.brivonix.app.ui.factories.ModuleDialogFactory;
import org.brivonix.app.ui.fragments.ModuleGroupFragment;
import org.brivonix.app.ui.views.ModuleManagerView;
import org.brivonix.app.ui.views.animation.AnimationType;
import org.brivonix.app.ui.views.animation.RectAnimationLayerView;
import org.brivonix.app.ui.views.animation.ViewAnimationLayerView;
import org.brivonix.app.ui.views.list_items.items.AbstractModuleItem;
import org.brivonix.app.ui.views.list_items.items.ModuleItem;
import org.brivonix.app.util.ColorHelper;

/**
 * Shows a module group's sub-modules, lets the user edit, dissolve or delete the group, and opens
 * module details behind expanding animation layers.
 */
public class ModuleGroupActivity extends ModuleActivity
        implements ModuleManagerView.OnModuleClickListener {

    private Module moduleGroup;
    private ModuleService moduleService;
    private TermService termService;

    /**
     * True if the list of modules did change in relation to this model.
     * Used to decide how the animation layers collapse on resume.
     */
    private boolean didModuleListChange = false;

    /**
     * Term passed with the intent; used as fallback for clicked modules without a concrete term.
     */
    private Term clickedTerm;

    private ModuleConstellationReceiver moduleConstellationReceiver;
    private ViewAnimationLayerView openModuleAnimView;
    private RectAnimationLayerView openDetailAnimView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleService = new ModuleService(this);
        termService = new TermService(this);
        // Must run after both services exist and before anything reads moduleGroup, which the
        // fragment below and onStart depend on.
        fetchIntentContents();
        View.inflate(this, R.layout.include_animation_layer_module, (RelativeLayout)findViewById(R.id.module_frame));
        openModuleAnimView = findViewById(R.id.view_animation_layer_module);
        openDetailAnimView = findViewById(R.id.view_animation_layer_detail);
        findViewById(R.id.view_animation_background).setVisibility(View.GONE);
        showModuleContentFragment(ModuleGroupFragment.newInstance(moduleGroup.getLocalId()));
        moduleConstellationReceiver = new ModuleConstellationReceiver();
        // Listens for the same action this screen sends after a deletion. It is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(moduleConstellationReceiver, new IntentFilter(getString(R.string.broadcast_action_module_constellation_changed)));
    }

    private void fetchIntentContents() {
        // Get the module group localID out of the Intent.
        String moduleGroup_LocalID = getIntent().getStringExtra(getString(R.string.intent_key_module_localid));
        // Select the module group of the database by the stated ID of the Intent.
        moduleGroup = moduleService.fetch(moduleGroup_LocalID, Module.class);

        // The term from the intent is kept as the fallback for clicked items without a concrete
        // term.
        String clickedTerm_LocalID = getIntent().getStringExtra(getString(R.string.intent_key_suggested_term_localid));
        clickedTerm = termService.fetch(clickedTerm_LocalID, Term.class);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //Set title of the module group corresponding the type of choice
        String moduleTitle = ((moduleGroup.getTypeOfChoice() == TypeOfChoice.ELECTIVE) && (moduleGroup.getTitle() == null || moduleGroup.getTitle().isEmpty()))
                ? getString(R.string.module_group_title_elective) : moduleGroup.getTitle();
        setModuleFrameTitle(moduleTitle);

        //Set subtitle (=description) of the module group, if it has one
        if (moduleGroup.getDescription() != null && ! moduleGroup.getDescription().isEmpty()) {
            setModuleFrameSubTitle(moduleGroup.getDescription());
        }
        //Set header colors
        setBackgroundColor(ColorHelper.getModuleLightColor(this, moduleGroup));
        setHeaderColor(ColorHelper.getModuleDarkColor(this, moduleGroup));
    }

    @Override
    public void onResume() {
        super.onResume();
        //Wait until transition is finished so that the views become visible again
        Handler h = new Handler();
        // The delay equals the platform's medium animation time, so collapsing starts after the
        // incoming transition.
        h.postDelayed(() -> {
            openModuleAnimView.setSecondaryAnimationType(AnimationType.FADE_IN);
            // The first argument is true only if no constellation broadcast arrived since the last
            // resume.
            openModuleAnimView.collapse(!didModuleListChange, () -> {});
            openDetailAnimView.setSecondaryAnimationType(AnimationType.FADE_OUT);
            openDetailAnimView.collapse(!didModuleListChange, () -> {});
            // Reset so that the next resume without a broadcast passes true again.
            didModuleListChange = false;
        },
        getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    /**
     * Starts a new intent with the {@link ModuleGroupAdaptionActivity}.
     * The current {@link Module} group is specified by it´s local ID.
     *
     */
    private void showGroupAdaptionActivity() {
        Intent showGroupAdaptionIntent = new Intent(this, ModuleGroupAdaptionActivity.class);
        // Pass the module group LocalID with the intent.
        showGroupAdaptionIntent.putExtra(this.getString(R.string.intent_key_model_localid), moduleGroup.getLocalId());
        startActivity(showGroupAdaptionIntent);
    }

    /**
     * Shows the options to either delete the {@link Module} group including destroying the {@link Module}s
     * or only dissolve the group and keep the {@link Module}s.
     */
    private void showDeleteOptions() {
        // Option 0 dissolves and option 1 deletes. Any other index changes nothing but still
        // broadcasts and finishes.
        ModuleDialogFactory.createModuleGroupDeleteOptionsDialog(this, (arg0, result) -> {
            // Index of the chosen option in the dialog.
            switch (result) {
                case 0:
                    dissolveModuleGroup();
                    break;
                case 1:
                    deleteGroup();
                    break;
            }

            // Also reaches this activity's own receiver before it finishes.
            notifyDeletionToDashboard();

            finish();
        }).show();
    }

    /**
     * Sends a broadcast to the dashboard so the group has to get removed from the dashboard.
     */
    private void notifyDeletionToDashboard() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getString(R.string.broadcast_action_module_constellation_changed)));
    }

    /**
     * Dissolves the group, without deleting the modules.
     */
    private void dissolveModuleGroup() {
        moduleService.dissolveModuleGroup(moduleGroup);
    }

    /**
     * Completely removes the {@link Module} group including its sub modules.
     */
    private void deleteGroup() {
        // Delete the subModules of this group and then delete the module.
        List<Module> subModulesOfGroup = moduleGroup.getSubModules();
        // The loop always takes index 0 and ends only when the list is empty, so each delete must
        // remove that module from this list.
        while (!subModulesOfGroup.isEmpty()) {
            Module thisModule = subModulesOfGroup.get(0);
            moduleService.delete(thisModule);
        }

        // The group itself is deleted only after all of its sub-modules.
        moduleService.delete(moduleGroup);
    }

    @Override
    protected int getToolbarMenu() {
        // Obligatory groups get the standard menu. Every other type of choice gets the elective
        // menu.
        return moduleGroup.getTypeOfChoice() == TypeOfChoice.OBLIGATORY ? R.menu.toolbar_module_group
                : R.menu.toolbar_module_group_elective;
    }

    @Override
    protected HandbookGroup getVisibleHandbookGroup() {
        return moduleGroup.getHandbookGroup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit: // Action: Edit
                showGroupAdaptionActivity();
                return true;
            case R.id.action_delete: // Action: Delete
                showDeleteOptions();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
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

        LocalBroadcastManager.getInstance(this).unregisterReceiver(moduleConstellationReceiver);
    }

    @Override
    public void onModuleClicked(AbstractModuleItem clickedItem, View clickedView) {
        // Only ModuleItem clicks open details. Other item kinds are ignored.
        if (clickedItem instanceof ModuleItem) {
            showModule(clickedItem.getModule(), clickedItem.getTerm(), clickedView);
        }
    }

    private void showModule(Module module, Term clickedTerm, View clickedView) {
        // Clicks are ignored while the module layer is expanded, so a second tap during the
        // animation cannot start a second detail screen.
        if (!openModuleAnimView.isExpanded() && !openModuleAnimView.isExpanded()) {

            openModuleAnimView.setSecondaryAnimationType(AnimationType.FADE_OUT);
            openModuleAnimView.expand(clickedView, () -> {
            });

            openDetailAnimView.setSecondaryAnimationType(AnimationType.FADE_IN);
            openDetailAnimView.setColor(ColorHelper.getModuleMediumColor(this, module));
            openDetailAnimView.expand(clickedView, () -> {
                // A term number of Integer.MAX_VALUE marks an item without a concrete term. In
                // that case the term from the intent is used.
                Term suggestedTerm = (clickedTerm.getNumber() != Integer.MAX_VALUE) ? clickedTerm : this.clickedTerm;
                showModuleDetails(module, suggestedTerm);
                // Replaces the default activity transition with a fade that matches the expanded
                // layer.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });
        }
    }

    private void showModuleDetails(Module module, Term suggestedTerm) {
        Intent i = new Intent(this, ModuleDetailActivity.class);
        // These keys are plain literals, so ModuleDetailActivity must read exactly the same names.
        i.putExtra("KEY_MODULE_LOCAL_ID", module.getLocalId());
        i.putExtra("KEY_TERM_LOCAL_ID", suggestedTerm.getLocalId());
        startActivity(i);
    }

    private class ModuleConstellationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records the change. The next onResume uses it to pick how the layers collapse.
            didModuleListChange = true;
        }
    }
}
