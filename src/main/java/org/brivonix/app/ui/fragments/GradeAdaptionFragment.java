/*
 * Shows a module's grades with an entry row for creating a grade or editing a clicked one, and
 * reports changes outward. Each start opens module and grade services, reloads the module from its
 * local id and builds the adapter; each stop reports the module to the listener and closes both
 * services. Creating, editing or swiping a grade away writes through GradeService, rebuilds the
 * list and sends a local broadcast. After a grade is created for a module whose status is
 * UNDEFINED, a dialog offers to mark it passed or failed. onStart uses the RecyclerView that
 * onCreateView found.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.datalayers.business_logic_layer.GradeService;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.factories.ModuleDialogFactory;
import org.brivonix.app.ui.interfaces.OnModuleUpdateListener;
import org.brivonix.app.ui.views.list_items.items.GradeCreationItem;
import org.brivonix.app.ui.views.list_items.items.GradeItem;
import org.brivonix.app.ui.views.list_items.items.TextViewItem;

public class GradeAdaptionFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemSwipeListener {

    private static final String LOCAL_ID_MODULE = "LOCAL_ID_MODULE";
    private Module module;
    private FlexibleAdapter<IFlexible> adapter;
    /**
     * Points at the entry row of the current list; getDataset replaces it on each rebuild.
     */
    private GradeCreationItem gradeCreationItem;
    private RecyclerView recyclerView;
    private GradeService gradeService;
    private ModuleService moduleService;
    private OnModuleUpdateListener onModuleUpdateListener;

    public static GradeAdaptionFragment newInstance(String localIdModule) {
        GradeAdaptionFragment fragment = new GradeAdaptionFragment();

        Bundle arguments = new Bundle();
        arguments.putString(LOCAL_ID_MODULE, localIdModule);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps its fields across configuration changes, while onCreateView
        // still assigns the new RecyclerView.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        moduleService = new ModuleService(getActivity());
        gradeService = new GradeService(getActivity());
        // Reloaded on each start, so changes made while stopped are picked up.
        module = moduleService.fetch(getArguments().getString(LOCAL_ID_MODULE), Module.class);
        adapter = new FlexibleAdapter<>(getDataset(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));

        adapter.setSwipeEnabled(true);
        // Only right swipes trigger onItemSwipe and thus deletion.
        adapter.getItemTouchHelperCallback().setSwipeFlags(ItemTouchHelper.RIGHT);
    }

    /**
     * Example: two grades give [title, G1, G2, entry row]; no grades give just [entry row],
     * because the title is inserted at index 0 only when grades exist.
     */
    private List<IFlexible> getDataset() {
        List<IFlexible> list = Stream.of(module.getGrades())
                .map(GradeItem::new)
                .collect(Collectors.toList());

        // The new entry row starts with the creation listener, so a rebuild also ends any edit in
        // progress.
        gradeCreationItem = new GradeCreationItem(module, new OnGradeCreationListener());
        list.add(gradeCreationItem);

        if (!module.getGrades().isEmpty()) {
            list.add(0, new TextViewItem(getString(R.string.pref_title_module_grades)));
        }

        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grade_adaption, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_grades);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the module before the services below are closed.
        onModuleUpdateListener.onModuleUpdated(module);
        gradeCreationItem.setOnGradeUpdateListener(null);
        if (gradeService != null) {
            gradeService.close();
            gradeService = null;
        }

        if (moduleService != null) {
            moduleService.close();
            moduleService = null;
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        IFlexible item = adapter.getItem(position);

        // The title and entry rows are not editable; returning false leaves the click unhandled.
        if (!(item instanceof GradeItem)) {
            return false;
        }

        // Puts the entry row into edit mode by giving it the grade and the update listener, then
        // rebinds it so the change is shown.
        gradeCreationItem.setAdaptedGrade(((GradeItem) item).getGrade());
        gradeCreationItem.setOnGradeUpdateListener(new OnGradeUpdateListener());
        adapter.notifyItemChanged(adapter.getGlobalPositionOf(gradeCreationItem));
        return true;
    }

    private void refresh() {
        // Rebuilding replaces the entry row too, then other screens are told through a local
        // broadcast.
        adapter.updateDataSet(getDataset(), true);
        notifyGradeChange();
    }

    private void notifyGradeChange() {
        // The boolean extra marks the change as concerning grades.
        Intent intent = new Intent(getActivity().getString(R.string.broadcast_action_model_change));
        intent.putExtra(getString(R.string.broadcast_intent_key_model_type_grade), true);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void showModuleStatusPassedDialog() {
        ModuleDialogFactory.createGradeAlertDialog(getActivity(), true, (dialog, which) -> {
            // The status is written inside a service transaction before the listener is told about
            // the module.
            moduleService.executeTransaction(realm -> module.setStatus(Status.PASSED));
            onModuleUpdateListener.onModuleUpdated(module, false);
        }).show();
    }

    private void showModuleStatusFailedDialog() {
        ModuleDialogFactory.createGradeAlertDialog(getActivity(), false, (dialog, which) -> {
            moduleService.executeTransaction(realm -> module.setStatus(Status.FAILED));
            onModuleUpdateListener.onModuleUpdated(module, false);
        }).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof OnModuleUpdateListener)) {
            throw new RuntimeException("Implement OnModuleUpdateListener");
        }

        onModuleUpdateListener = (OnModuleUpdateListener) context;
    }

    @Override
    public void onDetach() {
        // Cleared so the detached activity is no longer referenced.
        onModuleUpdateListener = null;
        super.onDetach();
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL_USER;
    }

    @Override
    public void onItemSwipe(int position, int direction) {
        deleteGrade(position);
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

    }

    /**
     * Removes the row at once for immediate feedback, leaves edit mode in case the deleted grade
     * was being edited, deletes it from storage and then rebuilds the list.
     */
    private void deleteGrade(int position) {
        IFlexible item = adapter.getItem(position);

        if (!(item instanceof GradeItem)) {
            return;
        }

        adapter.removeItem(position);
        resetGradeAdaption();
        gradeService.delete(((GradeItem) item).getGrade());
        refresh();
    }

    private void resetGradeAdaption() {
        gradeCreationItem.setAdaptedGrade(null);
        gradeCreationItem.setOnGradeUpdateListener(null);
        adapter.notifyItemChanged(adapter.getGlobalPositionOf(gradeCreationItem));
    }

    private class OnGradeUpdateListener implements GradeCreationItem.OnGradeUpdateListener {
        @Override
        public void onGradeUpdateInvoked(Grade grade, String description, float value, String comment) {
            // A Realm object reports isValid false once deleted or once its Realm is closed; such
            // a grade is not updated.
            if (!grade.isValid()) {
                return;
            }

            gradeService.updateGrade(module.getGradeSystem(), grade, value, description, comment);
            refresh();
        }
    }

    private class OnGradeCreationListener implements GradeCreationItem.OnGradeUpdateListener {
        @Override
        public void onGradeUpdateInvoked(Grade grade, String description, float value, String comment) {
            // Stores the new grade with the module's grade system, then rebuilds so the grade
            // appears above the entry row.
            Grade createdGrade = gradeService.create(module, value, description, comment, module.getGradeSystem());
            refresh();

            //hide soft keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // The pass/fail prompt appears only while the module has no status yet.
            if (module.getStatus() != Status.UNDEFINED) {
                return;
            }

            // The module's grade system decides whether the new grade counts as positive and so
            // which dialog appears.
            if (createdGrade.isPositive(module.getGradeSystem())) {
                showModuleStatusPassedDialog();
            } else {
                showModuleStatusFailedDialog();
            }
        }
    }
}
