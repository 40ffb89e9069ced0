/*
 * Selection list built on the manager view, always in list mode, holding one area: either term
 * modules through ModuleSelectionArea or one module's sub-modules through SubModuleSelectionArea.
 * The adapter runs in multi-selection mode through an ActionModeHelper. A click toggles every row
 * that shows the same module, while group rows go to a listener instead of being selected.
 * Pre-selected modules are applied each time a data set is built, and the sub-module map given at
 * load is merged into getSelectedModules.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.ActionModeHelper;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.interfaces.ModuleVisibilityEvaluator;
import org.brivonix.app.ui.views.list_items.areas.ModuleManageArea;
import org.brivonix.app.ui.views.list_items.areas.ModuleSelectionArea;
import org.brivonix.app.ui.views.list_items.areas.SubModuleSelectionArea;
import org.brivonix.app.ui.views.list_items.items.GroupModuleSelectionItem;
import org.brivonix.app.ui.views.list_items.items.ModuleSelectionItem;
import org.brivonix.app.util.CollectionHelper;

public class ModuleSelectionView extends ModuleManagerView<ModuleManageArea>
        implements ActionMode.Callback {

    /**
     * Created in onAdapterReady; it is null until the first layout.
     */
    private ActionModeHelper actionModeHelper;
    /**
     * Applied in onDataSetUpdated, so it must be set before loading for the first build to use it.
     */
    private List<Module> preSelectedModules = new ArrayList<>();
    /**
     * The same map instance is handed to ModuleSelectionArea, so both see the same entries; all
     * its lists are merged into getSelectedModules.
     */
    private HashMap<String, List<Module>> selectedSubModules = new HashMap<>();
    private OnSelectionChangeListener onSelectionChangeListener;
    private OnGroupSelectionListener onGroupSelectionListener;
    private ModuleVisibilityEvaluator moduleVisibilityEvaluator;

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

    public interface OnGroupSelectionListener {
        boolean onGroupSelection(Module group);
    }

    public ModuleSelectionView(Context context) {
        super(context);
        // Forces a single column; because this runs before the first layout, onLayout builds the
        // grid with it.
        setListViewModeEnabled(true);
    }

    public ModuleSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListViewModeEnabled(true);
    }

    public ModuleSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setListViewModeEnabled(true);
    }

    @Override
    protected void onAdapterReady(FlexibleAdapter adapter) {
        // 2 = multi-selection mode
        adapter.setDisplayHeadersAtStartUp(true).expandItemsAtStartUp().setMode(2);
        // This override replaces the base setup, so long-press drag and sticky headers stay off in
        // this view.
        initializeActionModeHelper(2);
    }

    private void initializeActionModeHelper(int mode) {
        actionModeHelper = new ActionModeHelper(getAdapter(), R.menu.module_selection, this) {
            // The empty override stops the helper from writing a selection count into the context
            // title.
            @Override
            public void updateContextTitle(int count) {}
        }.withDefaultMode(mode);
    }

    @Override
    public boolean onItemClick(int position, View view) {
        IFlexible item = getAdapter().getItem(position);
        if (item instanceof ModuleSelectionItem) {
            Module module = ((ModuleSelectionItem) item).getModule();
            // The selection listener is told of the change whatever the toggle returns.
            boolean returnValue = toggleSelection(module);
            if(onSelectionChangeListener != null) {
                onSelectionChangeListener.onSelectionChanged();
            }
            return returnValue;
        } else if (item instanceof GroupModuleSelectionItem) {
            GroupModuleSelectionItem groupItem = (GroupModuleSelectionItem )item;
            // Group rows are never selected; the listener's answer decides whether the click
            // counts as consumed, and without a listener it does not.
            boolean openView = false;
            if(onGroupSelectionListener != null) {
                openView = onGroupSelectionListener.onGroupSelection(groupItem.getModule());
            }
            if(onSelectionChangeListener != null) {
                onSelectionChangeListener.onSelectionChanged();
            }
            return openView;
        }
        return false;
    }

    /**
     * Clicks every row whose module equals the given one through the helper, and redraws each such
     * row. Because of the && short-circuit, once one onClick returns false, later matching rows
     * are only redrawn and not passed to the helper. The result is true when every helper call
     * returned true, or when no row matched.
     */
    private boolean toggleSelection(Module module) {
        boolean toggledSomethingToChecked = true;
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            IFlexible item = getAdapter().getItem(i);
            if (item instanceof ModuleSelectionItem) {
                ModuleSelectionItem selectionItem = (ModuleSelectionItem) item;
                if (module.equals(selectionItem.getModule())) {
                    boolean toCheck = toggledSomethingToChecked && actionModeHelper.onClick(i);
                    toggledSomethingToChecked = toCheck;
                    getAdapter().notifyItemChanged(i);
                }
            }
        }
        return toggledSomethingToChecked;
    }

    /**
     * Loads with no sub-module selections.
     */
    public void load(List<Term> terms) {
        load(terms, new HashMap<>());
    }

    public void load(List<Term> terms, HashMap<String, List<Module>> selectedSubModules) {
        // The list is cleared in place and then stored again by loadAreaData. With an existing
        // adapter this refreshes the data set; otherwise building waits for layout.
        areas.clear();
        this.selectedSubModules = selectedSubModules;
        // getAdapter() is null on a load before the first layout; the area then receives the
        // adapter through setFlexibleAdapter.
        ModuleSelectionArea area = new ModuleSelectionArea(getAdapter(), this, terms, selectedSubModules);
        // The evaluator must be set before load to reach the new area.
        area.setModuleVisibilityEvaluator(moduleVisibilityEvaluator);
        areas.add(area);
        loadAreaData(areas);
    }

    public void load(Module module) {
        areas.clear();
        SubModuleSelectionArea area = new SubModuleSelectionArea(getAdapter(), this, module);
        area.setModuleVisibilityEvaluator(moduleVisibilityEvaluator);
        areas.add(area);
        loadAreaData(areas);
    }

    /**
     * Adds a selection for each module row whose module equals any pre-selected one. It never
     * clears selections for modules outside that list.
     */
    @Override
    protected void onDataSetUpdated(List<IFlexible> dataSet) {
        for (ModuleManageArea area : areas) {
            Stream.of(area.getModuleItems()).forEach(itr -> {
                boolean containsVal = Stream.of(preSelectedModules)
                        .reduce(false, (hasVal, item) -> item.equals(itr.getModule()) || hasVal);
                if(containsVal) {
                    getAdapter().addSelection(getAdapter().getGlobalPositionOf(itr));
                }
            });
        }
    }

    public void setPreSelection(List<Module> preSelectedModules){
        this.preSelectedModules = preSelectedModules;
    }

    /**
     * Only ModuleSelectionArea contributes, so after load(Module) this list is empty.
     */
    public List<Module> getModules() {
        return Stream.of(areas)
                .filter(area -> area instanceof ModuleSelectionArea)
                .map(area -> ((ModuleSelectionArea)area).getModules())
                .flatMap(Stream::of)
                .collect(Collectors.toList());
    }

    public void setModuleVisibilityEvaluator(ModuleVisibilityEvaluator moduleVisibilityEvaluator) {
        this.moduleVisibilityEvaluator = moduleVisibilityEvaluator;
    }

    /**
     * Modules of the selected rows plus all sub-module lists, with duplicates removed so a module
     * shown in several rows counts once.
     */
    public List<Module> getSelectedModules() {
        List<Module> selectedModules =  Stream.of(getAdapter().getSelectedPositions())
                .filter(pos -> getAdapter().getItem(pos) instanceof ModuleSelectionItem)
                .map(pos -> ((ModuleSelectionItem) getAdapter().getItem(pos)).getModule())
                .collect(Collectors.toList());
        for (List<Module> modules : selectedSubModules.values()) {
            selectedModules.addAll(modules);
        }
        return CollectionHelper.removeDuplicates(selectedModules);
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        this.onSelectionChangeListener = onSelectionChangeListener;
    }

    public void setOnGroupSelectionListener(OnGroupSelectionListener onGroupSelectionListener) {
        this.onGroupSelectionListener = onGroupSelectionListener;
    }

    // ActionMode.Callback implementation

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start; the same applies to onPrepareActionMode.
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Menu item clicks are reported as handled, without any other action.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {}
}
