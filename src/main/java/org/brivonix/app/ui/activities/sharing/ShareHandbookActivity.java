/*
 * Hosts ShareHandbookFragment, built from the model local id in the launching intent, and acts as
 * its load listener. Loading start and finish show and hide a single progress view, and isLoading
 * reads that view's visibility instead of keeping a separate flag.
 */
package org.brivonix.app.ui.activities.sharing;

import android.os.Bundle;
import android.view.View;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.ShareHandbookFragment;
import org.brivonix.app.ui.interfaces.OnLoadListener;

public class ShareHandbookActivity extends BaseActivity implements OnLoadListener {

    private View progressIndicator;

    // LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_handbook);
        // Must be found here, before the fragment can report loading.
        progressIndicator = findViewById(R.id.view_progress_indicator);
        showFragment(R.id.container, ShareHandbookFragment.newInstance(getIntent().getStringExtra(getString(R.string.intent_key_model_localid))), false, false);
        enableCloseAction();
    }

    // LOADING VIEW

    @Override
    public void onLoadingStarted() {
        progressIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFinished() {
        progressIndicator.setVisibility(View.GONE);
    }

    @Override
    public boolean isLoading() {
        // Visibility is the only loading state, so after onLoadingFinished sets GONE this returns
        // false.
        return progressIndicator.getVisibility() == View.VISIBLE;
    }
}
