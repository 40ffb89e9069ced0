/*
 * Shows the site notice, terms and privacy policy pages. An int intent extra picks the first
 * screen: -1 or an unknown id shows the choice fragment, and a known id opens that page directly
 * with no back stack and no animation, passing along the anchor string extra. Picks made in the
 * choice fragment pass a null anchor with back stack and animation both true. Site notice and
 * terms are HTMLFragment pages; the privacy policy uses PrivacyPolicyFragment.
 */
package org.brivonix.app.ui.activities.infos;

import android.os.Bundle;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.HTMLFragment;
import org.brivonix.app.ui.fragments.LegalInfoFragment;
import org.brivonix.app.ui.fragments.PrivacyPolicyFragment;

public class LegalInformationActivity extends BaseActivity implements LegalInfoFragment.OnOptionClickListener {

    // region activity life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_information);
        setTitle(getString(R.string.settings_title_legal));
        setBackIconEnabled(true);

        // Defaults to -1 when the extra is absent, which selects the choice screen.
        int screenId = getIntent().getIntExtra(getString(R.string.intent_key_sub_fragment_id), -1);
        // The anchor is null when the intent carries no such extra.
        String anchor = getIntent().getStringExtra(getString(R.string.intent_key_sub_fragment_html_anchor));

        if(screenId == -1) {
            showChoices();
        } else if (screenId == getResources().getInteger(R.integer.fragment_id_site_notice)) {
            showSiteNotice(anchor, false, false);
        } else if (screenId == getResources().getInteger(R.integer.fragment_id_terms)) {
            showTerms(anchor, false, false);
        } else if (screenId == getResources().getInteger(R.integer.fragment_id_privacy)) {
            showPrivacyPolicy(anchor, false, false);
        } else {
            showChoices();
        }
    }
    // endregion

    // region helpers
    private void showChoices() {
        showFragment(R.id.module_content, LegalInfoFragment.newInstance());
    }

    private void showSiteNotice(String itemAnchor, boolean addToBackStack, boolean animateTransition) {
        // The asset name comes from a string resource and is passed together with the anchor to
        // HTMLFragment.newInstance.
        showFragment(R.id.module_content, HTMLFragment.newInstance(getString(R.string.asset_html_site_notice), itemAnchor), addToBackStack, animateTransition);
    }

    private void showTerms(String itemAnchor, boolean addToBackStack, boolean animateTransition) {
        showFragment(R.id.module_content, HTMLFragment.newInstance(getString(R.string.asset_html_terms), itemAnchor), addToBackStack, animateTransition);
    }

    private void showPrivacyPolicy(String itemAnchor, boolean addToBackStack, boolean animateTransition) {
        // This page is a PrivacyPolicyFragment, not an HTMLFragment.
        showFragment(R.id.module_content, PrivacyPolicyFragment.newInstance(), addToBackStack, animateTransition);
    }
    // endregion

    // region base activity callbacks
    @Override
    protected boolean onCloseSelected() {
        finish();
        return true;
    }
    // endregion

    // region fragment option listener
    @Override
    public void onSiteNoticeClicked() {
        // Opened from the choice list, so the anchor is null and back stack and animation are both
        // true.
        showSiteNotice(null, true, true);
    }

    @Override
    public void onTermsClicked() {
        showTerms(null, true, true);
    }

    @Override
    public void onPrivacyPolicyClicked() {
        showPrivacyPolicy(null, true, true);
    }
    // endregion
}
