/*
 * Shows one module's valid appointments as a list with a title row at the top and a create button
 * at the bottom, and lets the user open, link, create or delete appointments. The module is
 * fetched by the local id stored in the arguments during onStart, which also opens both services;
 * onStop closes them again, so they exist only between those two calls. Each refresh rebuilds
 * every row from the module's current valid appointments. Clicking an appointment row opens the
 * creation screen for that appointment, and swiping one right opens a delete dialog chosen by the
 * appointment's calendar.
 */
package org.brivonix.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.ui.activities.AppointmentLinkingActivity;
import org.brivonix.app.ui.activities.modules.AppointmentCreationActivity;
import org.brivonix.app.ui.factories.ModuleDialogFactory;
import org.brivonix.app.ui.views.list_items.items.AppointmentItem;
import org.brivonix.app.ui.views.list_items.items.ButtonItem;
import org.brivonix.app.ui.views.list_items.items.TextViewItem;
import org.brivonix.app.util.ColorHelper;

/**
 * Passed to the adapter as its listener in onCreateView, so row clicks and swipes arrive at
 * onItemClick and onItemSwipe.
 */
public class AppointmentAdaptionFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemSwipeListener {

    private ModuleService moduleService;
    private AppointmentService appointmentService;
    private FlexibleAdapter<IFlexible> adapter;
    private RecyclerView appointmentRecyclerView;
    private org.brivonix.app.logic.models.Module module;
    private static final String LOCAL_ID_MODULE = "LOCAL_ID_MODULE";
    /**
     * Replaced on every getDataset call, so it holds the button of the most recently built list.
     */
    private ButtonItem createAppointmentButtonItem;

    /**
     * Only the id is stored in the arguments; the module itself is fetched again on every onStart.
     */
    public static AppointmentAdaptionFragment newInstance(String moduleLocalId) {
        AppointmentAdaptionFragment appointmentAdaptionFragment = new AppointmentAdaptionFragment();
        Bundle arguments = new Bundle();
        arguments.putString(LOCAL_ID_MODULE, moduleLocalId);
        appointmentAdaptionFragment.setArguments(arguments);
        return appointmentAdaptionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appointment_adaption, container, false);

        appointmentRecyclerView = rootView.findViewById(R.id.appointment_list);
        appointmentRecyclerView.setNestedScrollingEnabled(true);
        // Starts with no items, because the module is not loaded until onStart calls refresh.
        adapter = new FlexibleAdapter<>(null, this);
        appointmentRecyclerView.setAdapter(adapter);
        appointmentRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
        // Only rightward swipes are enabled, so a left swipe never reaches onItemSwipe.
        adapter.setSwipeEnabled(true).getItemTouchHelperCallback().setSwipeFlags(ItemTouchHelper.RIGHT);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        appointmentService = new AppointmentService(getActivity());
        moduleService = new ModuleService(getActivity());

        // Needs the arguments set by newInstance to find the module id.
        module = moduleService.fetch(getArguments().getString(LOCAL_ID_MODULE), org.brivonix.app.logic.models.Module.class);
        refresh();
    }

    private void refresh() {
        // Replaces the whole list with freshly built items rather than patching single rows.
        adapter.updateDataSet(getDataset(), false);
    }

    public void onStop() {
        super.onStop();
        // Closed services are set to null so a repeated onStop does nothing; onStart creates new
        // ones.
        if (moduleService != null) {
            moduleService.close();
            moduleService = null;
        }
        if (appointmentService != null) {
            appointmentService.close();
            appointmentService = null;
        }
    }

    private List<IFlexible> getDataset() {
        // One row per valid appointment, then the title is inserted at index 0 and the button
        // appended; with 3 appointments the list has 5 items, with the appointments at positions 1
        // to 3.
        List<IFlexible> items = Stream.of(module.getValidAppointments()).map(AppointmentItem::new).collect(Collectors.toList());
        items.add(0, new TextViewItem(getString(R.string.pref_title_module_appointments)));

        createAppointmentButtonItem = new ButtonItem(getString(R.string.create_appointment_button_title), ColorHelper.getModuleLightColor(requireContext(), module));
        // The dialog's boolean picks the path: true opens the linking screen, false opens creation
        // without an existing appointment.
        createAppointmentButtonItem.setOnClickListener(v -> ModuleDialogFactory.createAppointmentCreationDialog(getActivity(), linkExisting -> {
            if (linkExisting) {
                showAppointmentSelectionActivity();
            } else {
                showCreationActivity(null);
            }
        }).show());

        items.add(createAppointmentButtonItem);

        return items;
    }

    /**
     * With a null id the creation screen receives only the module id; onItemClick passes an id to
     * open an existing appointment instead.
     */
    private void showCreationActivity(@Nullable String appointmentId) {
        Intent intent = new Intent(getActivity(), AppointmentCreationActivity.class);
        intent.putExtra("LOCAL_MODULE_ID_KEY", module.getLocalId());
        if (appointmentId != null) {
            intent.putExtra("LOCAL_ID_EXISTING_APPOINTMENT", appointmentId);
        }
        this.startActivity(intent);
    }

    private void showAppointmentSelectionActivity() {
        Intent intent = new Intent(getActivity(), AppointmentLinkingActivity.class);
        intent.putExtra(getString(R.string.intent_key_model_localid), module.getLocalId());
        this.startActivity(intent);
    }

    @Override
    public boolean onItemClick(View view, int pos) {
        // The title and button rows are not appointments, so clicks on them are reported as
        // unhandled.
        if (!(adapter.getItem(pos) instanceof AppointmentItem)) {
            return false;
        }

        showCreationActivity(((AppointmentItem) adapter.getItem(pos)).getAppointment().getLocalId());

        return true;
    }

    @Override
    public void onItemSwipe(int position, int direction) {
        IFlexible iFlexible = adapter.getItem(position);
        if (!(iFlexible instanceof AppointmentItem)) {
            return;
        }

        // For a mutable calendar, choice 0 deletes only the local appointment and choice 1 also
        // deletes the calendar entry; otherwise only choice 0 deletes anything. The last listener
        // of each dialog rebinds the swiped row at its position, which redraws it.
        if (appointmentService.isAppointmentLinkedToMutableCalendar(((AppointmentItem) iFlexible).getAppointment().getCalendarId()))
            ModuleDialogFactory.createAppointmentDeleteOptionsDialog(getActivity(),
                    (dialog, which) -> {
                        org.brivonix.app.logic.models.Appointment appointmentToDelete = ((AppointmentItem) iFlexible).getAppointment();

                        switch (which) {
                            case 0:
                                //delete local only
                                deleteAppointment(appointmentToDelete, false);
                                break;
                            case 1:
                                //delete local and calendar entries
                                deleteAppointment(appointmentToDelete, true);
                                break;
                        }
                        // Runs for every choice, so the list is rebuilt and the swiped row
                        // reappears even when nothing was deleted.
                        refresh();
                    },
                    dialog -> adapter.notifyItemChanged(position)).show();
        else
            ModuleDialogFactory.createLinkedAppointmentDeleteOptionsDialog(getActivity(),
                    (dialog, which) -> {
                        org.brivonix.app.logic.models.Appointment appointmentToDelete = ((AppointmentItem) iFlexible).getAppointment();

                        if (which == 0) {
                            //delete local only
                            deleteAppointment(appointmentToDelete, false);
                        }
                        // Also runs when the choice is not 0, restoring the swiped row without
                        // deleting.
                        refresh();
                    },
                    dialog -> adapter.notifyItemChanged(position)).show();
    }

    /**
     * The flag decides whether the calendar entry is deleted along with the local appointment;
     * case 1 of the mutable dialog passes true.
     */
    private void deleteAppointment(org.brivonix.app.logic.models.Appointment appointmentToDelete, boolean deleteOnDevice) {
        appointmentService.delete(appointmentToDelete, deleteOnDevice);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getString(R.string.broadcast_action_appointment_constellation_changed))); //Broadcast to update UI
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL_USER;
    }

    /**
     * Required by the swipe listener interface; changes of swipe or drag state need no handling
     * here.
     */
    @Override
    public void onActionStateChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {

    }

}
