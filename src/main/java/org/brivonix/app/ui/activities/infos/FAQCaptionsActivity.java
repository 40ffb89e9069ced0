/*
 * Shows the FAQ and captions HTML pages. An int intent extra chooses the first screen: a missing
 * extra (-1) or an unknown id shows the choice fragment, and a known id opens its page directly
 * with addToBackStack false. Choosing a page from the choice fragment passes true instead. Closing
 * finishes the activity.
 */
package org.brivonix.app.ui.activities.infos;

import android.os.Bundle;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.FAQCaptionsFragment;
import org.brivonix.app.ui.fragments.HTMLFragment;

public class FAQCaptionsActivity extends BaseActivity implements FAQCaptionsFragment.OnOptionClickListener {

    // region member variables
    private int screenId;
    // endregion

    // region activity life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setTitle(getString(R.string.settings_title_faq));
        setBackIconEnabled(true);

        // Defaults to -1 when the extra is absent, which selects the choice screen.
        screenId = getIntent().getIntExtra(getString(R.string.intent_key_sub_fragment_id), -1);

        if(screenId == -1) {
            showChoices();
        } else if (screenId == getResources().getInteger(R.integer.fragment_id_faq)) {
            showFAQ(false);
        } else if (screenId == getResources().getInteger(R.integer.fragment_id_captions)) {
            showCaptions(false);
        } else {
            showChoices();
        }
    }
    // endregion

    // region helpers
    private void showChoices() {
        showFragment(R.id.module_content, FAQCaptionsFragment.newInstance());
    }

    private void showFAQ(boolean addToBackStack) {
        // The asset name comes from a string resource and is handed to HTMLFragment.newInstance.
        showFragment(R.id.module_content, HTMLFragment.newInstance(getString(R.string.asset_html_faq)), addToBackStack, true);
    }

    private void showCaptions(boolean addToBackStack) {
        showFragment(R.id.module_content, HTMLFragment.newInstance(getString(R.string.asset_html_captions)), addToBackStack, true);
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
    public void onFaqClicked() {
        // Passes true for addToBackStack, unlike the direct launch in onCreate, which passes
        // false.
        showFAQ(true);
    }

    @Override
    public void onCaptionsClicked() {
        showCaptions(true);
    }
    // endregion
}
