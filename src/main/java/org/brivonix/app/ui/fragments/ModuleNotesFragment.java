/*
 * Shows and edits the notes of one module, found by the local id stored in the arguments bundle.
 * onAttach requires the host to implement OnModuleUpdateListener. onStart loads the module through
 * ModuleService, fills the text field and tints the background with the module's light color.
 * onStop writes the edited text back inside a transaction and then tells the host. The field from
 * onCreateView and the module from onStart must both exist before onStop runs.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.interfaces.OnModuleUpdateListener;
import org.brivonix.app.util.ColorHelper;

public class ModuleNotesFragment extends BaseFragment {

    private final static String LOCAL_ID_MODULE = "LOCAL_ID_MODULE";

    private ModuleService moduleService;
    private Module module;

    private EditText notesEditText;

    private OnModuleUpdateListener onModuleUpdateListener;

    /**
     * The id is stored under LOCAL_ID_MODULE so that onStart can read it back. A fragment built
     * only with the empty constructor has no arguments, and the lookup in onStart would fail.
     */
    public static ModuleNotesFragment newInstance(String moduleLocalId) {
        ModuleNotesFragment fragment = new ModuleNotesFragment();
        Bundle args = new Bundle();
        args.putString(LOCAL_ID_MODULE, moduleLocalId);
        fragment.setArguments(args);
        return fragment;
    }

    public ModuleNotesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_module_notes, container, false);
        notesEditText = rootView.findViewById(R.id.notes);
        // LinkMovementMethod lets the user open links inside the notes by tapping them.
        notesEditText.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the listener makes attaching fail at once, so onStop can
        // call the listener without a null check.
        if (context instanceof OnModuleUpdateListener) {
            onModuleUpdateListener = (OnModuleUpdateListener) context;
        } else {
            throw new RuntimeException("Implement OnModuleUpdateListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The service and module are created again on every start, so the field always shows the
        // stored notes when the screen becomes visible.
        moduleService = new ModuleService(getActivity());
        module = moduleService.fetch(getArguments().getString(LOCAL_ID_MODULE), Module.class);
        notesEditText.setText(module.getNotes());

        updateColors();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The setter runs inside the transaction callback, and the host is told only after the new
        // text is on the module object.
        moduleService.executeTransaction( realm -> module.setNotes(notesEditText.getText().toString()));
        onModuleUpdateListener.onModuleUpdated(module);
    }

    private void updateColors() {
        View view = getView();
        // getView() is null before the view exists or after it is destroyed, and in that case the
        // tint is skipped.
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorHelper.getModuleLightColor(requireContext(), module)));
        }
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL_USER;
    }
}
