/*
 * Collects the modules behind the adapter's selected rows. Rows that are not ModuleSelectionItem,
 * such as headers, are dropped, and CollectionHelper.removeDuplicates collapses a module that is
 * selected in several rows.
 */
package org.brivonix.app.ui.views;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.views.list_items.items.ModuleSelectionItem;
import org.brivonix.app.util.CollectionHelper;

public class ModuleAdapterHelper {

    public static List<Module> getSelectedModules(FlexibleAdapter<IFlexible> adapter){
        return  CollectionHelper.removeDuplicates(
                Stream.of(adapter.getSelectedPositions())
                .filter(pos -> adapter.getItem(pos) instanceof ModuleSelectionItem)
                .map(pos -> ((ModuleSelectionItem) adapter.getItem(pos)).getModule())
                .collect(Collectors.toList()));
    }

}
