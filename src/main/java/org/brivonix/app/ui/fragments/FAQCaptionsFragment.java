/*
 * Preference screen with an FAQ entry and a captions entry, each forwarding its click to the host
 * activity through OnOptionClickListener. onAttach stores the activity as that listener and throws
 * if it does not implement the interface; because attachment precedes onCreate, the listener is
 * set before the click handlers are registered.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;

public class FAQCaptionsFragment extends AdvancedPreferenceFragment {
    private OnOptionClickListener onOptionClickListener;

    public FAQCaptionsFragment() {

    }

    public static FAQCaptionsFragment newInstance() {
        return new FAQCaptionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        addPreferencesFromResource(R.xml.pref_captions_faq);
        setUpPreferences();
    }

    private void setUpPreferences() {

        // Both keys must exist in the preference XML loaded just before; returning true marks each
        // click as handled.
        findPreference(getString(R.string.pref_key_faq)).setOnPreferenceClickListener(preference -> {
            onOptionClickListener.onFaqClicked();
            return true;
        });

        findPreference(getString(R.string.pref_key_captions)).setOnPreferenceClickListener(preference -> {
            onOptionClickListener.onCaptionsClicked();
            return true;
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnOptionClickListener) {
            onOptionClickListener = (OnOptionClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FAQCaptionsFragment.OnOptionClickListener");
        }
    }

    @Override
    boolean onRegisteredPreferenceChanged(Preference preference, Object newValue) {
        return true;
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.INFO;
    }

    public interface OnOptionClickListener {
        void onCaptionsClicked();

        void onFaqClicked();
    }
}
