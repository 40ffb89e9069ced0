/*
 * Lets the user pick term numbers for the handbook group named in the arguments, using a
 * DynamicOptionSelectionView filled with Term objects numbered from 1. onCreateView inflates the
 * view and applies colours from the arguments or defaults, and onStart loads the group through a
 * HandbookGroupService and builds the options once for each new view. The add button appends the
 * next number. On pause the selected numbers go to the registered listener and a term model-change
 * broadcast is sent; on stop the service is closed and a constellation-changed broadcast follows.
 * The title flag is set only by the first factory, and the colours only by the second.
 */
package org.brivonix.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.interfaces.OnTermSelectionChangeListener;
import org.brivonix.app.ui.views.DynamicOptionSelectionView;
import org.brivonix.app.util.ModelHelper;

public class TermSelectionFragment extends BaseFragment {

    private static final String LOCAL_ID_HANDBOOK_GROUP = "LOCAL_ID_HANDBOOK_GROUP";
    private static final String ID_SELECTED_TERM_NUMBERS = "ID_SELECTED_TERM_NUMBERS";

    /**
     * Only the colour factory stores these; for other instances onCreateView falls back to the
     * defaults given there.
     */
    private static final String ID_COLOR_PRESSED = "ID_COLOR_PRESSED";
    private static final String ID_COLOR_RIPPLE = "ID_COLOR_RIPPLE";
    private static final String ID_COLOR_NORMAL = "ID_COLOR_NORMAL";

    /**
     * Only the first factory stores this flag; when it is absent, onStart reads it as false and
     * leaves the activity title unchanged.
     */
    private static final String SHOW_TITLE = "SHOW_TITLE";

    private HandbookGroupService handbookGroupService;

    private HandbookGroup handbookGroup;
    /**
     * Holds the same terms as the option view, numbered consecutively in ascending order; addTerm
     * relies on the last element having the highest number.
     */
    private List<Term> terms = new ArrayList<>();
    private DynamicOptionSelectionView<Term> optionSelectionView;

    private OnTermSelectionChangeListener onTermSelectionListener;

    /**
     * Factory methods
     */

    public static TermSelectionFragment newInstance(String handbookGroupId,
                                                    int[] selectedTermNumbers,
                                                    boolean showTitle) {
        TermSelectionFragment fragment = new TermSelectionFragment();

        Bundle argumentBundle = new Bundle();
        argumentBundle.putString(LOCAL_ID_HANDBOOK_GROUP, handbookGroupId);
        argumentBundle.putIntArray(ID_SELECTED_TERM_NUMBERS, selectedTermNumbers);
        argumentBundle.putBoolean(SHOW_TITLE, showTitle);
        fragment.setArguments(argumentBundle);

        return fragment;
    }

    public static TermSelectionFragment newInstance(String handbookGroupId,
                                                    int[] selectedTermNumbers,
                                                    int pressedColor,
                                                    int rippleColor,
                                                    int normalColor) {
        TermSelectionFragment fragment = new TermSelectionFragment();

        Bundle argumentBundle = new Bundle();
        argumentBundle.putString(LOCAL_ID_HANDBOOK_GROUP, handbookGroupId);
        argumentBundle.putIntArray(ID_SELECTED_TERM_NUMBERS, selectedTermNumbers);
        argumentBundle.putInt(ID_COLOR_PRESSED, pressedColor);
        argumentBundle.putInt(ID_COLOR_RIPPLE, rippleColor);
        argumentBundle.putInt(ID_COLOR_NORMAL, normalColor);
        fragment.setArguments(argumentBundle);

        return fragment;
    }

    /**
     * Lifecycle methods
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_term_selection, container, false);
        // Emptying the list for every new view makes the next onStart rebuild the options for it,
        // because onStart only calls setOptions while terms is empty.
        terms = new ArrayList<>();
        optionSelectionView = view.findViewById(R.id.view_option_selection);
        optionSelectionView.setOnAddButtonClickListener(v -> addTerm());
        optionSelectionView.setColorStyle(false,
                getArguments().getInt(ID_COLOR_PRESSED,
                        R.color.transparent),
                getArguments().getInt(ID_COLOR_RIPPLE,
                        R.color.genericRippleColor),
                getArguments().getInt(ID_COLOR_NORMAL,
                        R.color.transparent));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        handbookGroupService = new HandbookGroupService(getActivity());
        handbookGroup = handbookGroupService.fetch(
                getArguments().getString(LOCAL_ID_HANDBOOK_GROUP),
                HandbookGroup.class);
        // The fetched group must be non-null here, since its term type supplies the text of the
        // add button and of the title.
        optionSelectionView.setAddButtonText(getContext().getString(
                R.string.term_adaption_button_add_term,
                handbookGroup.getTermType().toString(getActivity())));

        if (getArguments().getBoolean(SHOW_TITLE, false)) {
            getActivity().setTitle(getString(R.string.pref_screen_choose_term_title,
                    handbookGroup.getTermType().toString(getActivity())));
        }

        if (terms.isEmpty()) {
            int[] selectedTermNumbers = getArguments().getIntArray(ID_SELECTED_TERM_NUMBERS);
            // Options and pre-selection are built from the original arguments once per view; a
            // later start keeps the current options and selection.
            setOptions(selectedTermNumbers == null ? null : selectedTermNumbers);
        }
    }

    public void setOnTermSelectionListener(OnTermSelectionChangeListener listener) {
        this.onTermSelectionListener = listener;
    }

    /**
     * Init UI
     */

    private void setOptions(int[] selectedTermNumbers) {
        // Creates terms 1..N, where N is the larger of the highest preselected number and
        // ModelHelper's highest term number for the group. For example, a selection of {3, 1} and
        // a group high of 2 sorts to {1, 3}, gives N = 3, creates terms 1, 2 and 3, and selects
        // positions 0 and 2.
        int defaultPreSelectableTerms = 0;
        if (selectedTermNumbers != null && selectedTermNumbers.length > 0) {
            // After the ascending sort the largest selected number is the last element.
            Arrays.sort(selectedTermNumbers);
            defaultPreSelectableTerms = selectedTermNumbers[selectedTermNumbers.length - 1];
        }

        int termCountFromDatabase = ModelHelper.getHighestTermNumber(handbookGroup);

        int termsToPreCreate = Math.max(defaultPreSelectableTerms, termCountFromDatabase);

        terms = new ArrayList<>();
        for (int number = 1; number <= termsToPreCreate; number++) {
            Term term = new Term(number);
            term.setHandbookGroup(handbookGroup);
            terms.add(term);
        }

        // Set items
        optionSelectionView.setOptions(terms);

        // With no selection passed in, the options are shown and nothing is preselected.
        if (selectedTermNumbers == null) {
            return;
        }

        // Set selected items
        for (int number : selectedTermNumbers) {
            // Term n sits at position n - 1 because the terms are numbered consecutively from 1.
            optionSelectionView.addSelectedOptionPosition(number - 1);
        }
    }

    /**
     * The new number is the last term's number plus one, or 1 when the list is empty; for terms
     * 1..3 it adds term 4 to both the list and the view.
     */
    public void addTerm() {
        int newTermNumber = 0;
        if (!terms.isEmpty()) {
            // Get highest term number
            Term lastTerm = terms.get(terms.size() - 1);
            newTermNumber = lastTerm.getNumber();
        }

        newTermNumber++;
        Term newTerm = new Term(newTermNumber);
        newTerm.setHandbookGroup(handbookGroup);
        terms.add(newTerm);
        optionSelectionView.addOption(newTerm);
    }

    /**
     * Getter / Setter
     */

    public int[] getSelectedTermNumbers() {
        // Casts each selected option to Term and collects the numbers in the order
        // getSelectedOptions returns them.
        return Stream.of(optionSelectionView.getSelectedOptions())
                .map(term -> ((Term) term).getNumber())
                .mapToInt(Integer::intValue).toArray();
    }

    @Override
    public void onPause() {
        // The listener gets the current selection before the term-change broadcast goes out.
        if (onTermSelectionListener != null) {
            onTermSelectionListener.onTermSelectionChanged(getSelectedTermNumbers());
        }
        notifyTermChange();
        super.onPause();
    }

    private void notifyTermChange() {
        // The broadcast marks the term model type with a true extra under its string key.
        Intent intent = new Intent(
                getActivity().getString(R.string.broadcast_action_model_change));
        intent.putExtra(getString(R.string.broadcast_intent_key_model_type_term), true);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onStop() {
        if (handbookGroupService != null) {
            handbookGroupService.close();
            handbookGroupService = null;
        }
        // After the service is closed, a constellation-changed broadcast is sent on every stop.
        Intent intent = new Intent(getString(R.string.broadcast_action_module_constellation_changed));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        super.onStop();
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL_USER;
    }
}
