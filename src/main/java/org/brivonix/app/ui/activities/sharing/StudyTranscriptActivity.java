/*
 * Shows a study transcript for the model id in the launching intent, with a toolbar as action bar
 * and a create button that forwards clicks to the fragment. As load listener it shows a
 * transparent dialog holding only a spinner while loading. Cancelling that dialog tells the
 * fragment to interrupt PDF loading.
 */
package org.brivonix.app.ui.activities.sharing;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.StudyTranscriptFragment;
import org.brivonix.app.ui.interfaces.OnLoadListener;

public class StudyTranscriptActivity extends BaseActivity implements OnLoadListener {

    private StudyTranscriptFragment fragment;

    private Dialog progressDialog;

    // LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_transcript);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        enableCloseAction();
        String id = getIntent().getStringExtra(getString(R.string.intent_key_model_localid));
        fragment = StudyTranscriptFragment.Companion.newInstance(id);
        showFragment(R.id.container, fragment, false, false);

        // The fragment field is assigned above, so this click handler and the dialog's cancel
        // handler can both reach it.
        findViewById(R.id.create_button).setOnClickListener(view -> fragment.onCreateClicked());
    }

    // LOADING VIEW

    @Override
    public void onLoadingStarted() {
        // A new dialog is built on each loading start and replaces the reference to the previous
        // one.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(new ProgressBar(this));
        // The transparent window background leaves only the spinner visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setOnCancelListener(dialogInterface -> fragment.interruptLoadingOfPdf());
        progressDialog.show();
    }

    @Override
    public void onLoadingFinished() {
        progressDialog.dismiss();
    }

    @Override
    public boolean isLoading() {
        // The dialog is null before the first loading start, which counts as not loading.
        return progressDialog != null && progressDialog.isShowing();
    }

    // INNER INTERFACES

    public interface OnCreateSelectListener {
        /**
         * Declares the create-button callback, matching the fragment method the button invokes.
         */
        void onCreateClicked();
    }
}
