/*
 * Preference screen with three legal entries: site notice, terms and privacy policy. Each entry
 * only forwards its click to the host activity through OnOptionClickListener. onAttach requires
 * the host to implement that interface and stores it before onCreate wires up the click handlers,
 * so every handler has a listener to call.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;

public class LegalInfoFragment extends AdvancedPreferenceFragment {

    private OnOptionClickListener onOptionClickListener;

    public static LegalInfoFragment newInstance() {
        return new LegalInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);

        addPreferencesFromResource(R.xml.pref_legal_info);

        // Must come after addPreferencesFromResource, because findPreference can only find
        // preferences that are already loaded from the XML.
        setUpPreferences();
    }

    private void setUpPreferences() {

        // The keys come from string resources and must match the keys in pref_legal_info. If a key
        // is missing, findPreference yields null and the next call throws.
        Preference siteNoticePreference = findPreference(getString(R.string.pref_key_site_notice));
        siteNoticePreference.setOnPreferenceClickListener(preference -> {
            onOptionClickListener.onSiteNoticeClicked();
            // Returning true marks the click as handled, so no default preference action follows.
            return true;
        });

        Preference termsPreference = findPreference(getString(R.string.pref_key_terms));
        termsPreference.setOnPreferenceClickListener(preference -> {
            onOptionClickListener.onTermsClicked();
            return true;
        });

        Preference policyPreference = findPreference(getString(R.string.pref_key_privacy));
        policyPreference.setOnPreferenceClickListener(preference -> {
            onOptionClickListener.onPrivacyPolicyClicked();
            return true;
        });
    }

    @Override
    boolean onRegisteredPreferenceChanged(Preference preference, Object value) {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails as soon as the fragment is attached, not later on the first click, when the host
        // lacks the callbacks.
        if (! (context instanceof OnOptionClickListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement LegalInfoFragment.OnOptionClickListener");
        }

        onOptionClickListener = (OnOptionClickListener) context;
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.INFO;
    }

    /**
     * Callbacks the host activity implements, one for each legal entry.
     */
    public interface OnOptionClickListener {
        void onPrivacyPolicyClicked();
        void onTermsClicked();
        void onSiteNoticeClicked();
    }

}
