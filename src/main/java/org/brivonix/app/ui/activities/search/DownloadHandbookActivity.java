/*
 * Hosts the download fragment for one handbook, built from values another screen passes in the
 * launching Intent. onCreate reads those extras, then creates the fragment and sets up the title
 * and close action. While the fragment reports a download in progress, Back and Close do nothing.
 * Otherwise Close resets the shared search state and starts the welcome or dashboard screen as a
 * fresh task. Permission results are passed on to the fragment.
 */
package org.brivonix.app.ui.activities.search;

import android.content.Intent;
import android.os.Bundle;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.intro.WelcomeActivity;
import org.brivonix.app.ui.fragments.search.DownloadHandbookFragment;

public class DownloadHandbookActivity extends BaseActivity {

    private int programId = 0;
    /**
     * The empty-string defaults are replaced in fetchIntentContents, where getStringExtra yields
     * null for any missing extra.
     */
    private String shareId, universityTitle = "", programDegreeTitle = "", courseTitle = "";
    private boolean hasHandbook = false;
    private DownloadHandbookFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchIntentContents();
        showDownloadOptions();
        setUpActionBar();
    }

    @Override
    protected boolean shouldInflateStandardEmptyLayout() {
        return true;
    }

    @Override
    protected boolean onCloseSelected() {
        // While a download runs, nothing happens and false is returned.
        if(!fragment.isDownloading()) {
            HandbookSearchActivity.resetToFirstScreen();
            // WelcomeActivity.isActive picks the screen to return to; the flags start it in a new
            // task and drop the existing back stack.
            if(WelcomeActivity.isActive) {
                startWelcomeActivity();
            }else startDashboardActivity();
            finish();
            return true;
        }

        return false;
    }

    private void startDashboardActivity() {
        HandbookSearchActivity.resetToFirstScreen();
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startWelcomeActivity() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void setUpActionBar() {
        setTitle(getString(R.string.download_handbook_title));
        enableCloseAction();
    }

    private void fetchIntentContents() {
        Intent activityIntent = getIntent();
        // Falls back to the program_id_not_defined resource integer when no program id extra was
        // passed.
        programId = activityIntent.getIntExtra(getString(R.string.intent_key_download_handbook_activity_program_id), getResources().getInteger(R.integer.program_id_not_defined));
        shareId = activityIntent.getStringExtra(getString(R.string.intent_key_download_handbook_activity_share_id));
        universityTitle = activityIntent.getStringExtra(getString(R.string.intent_key_download_handbook_activity_university_title));
        programDegreeTitle = activityIntent.getStringExtra(getString(R.string.intent_key_download_handbook_activity_program_degree_title));
        courseTitle = activityIntent.getStringExtra(getString(R.string.intent_key_download_handbook_activity_course_title));
        hasHandbook = activityIntent.getBooleanExtra(getString(R.string.intent_key_download_handbook_activity_has_handbook), false);
    }

    private void showDownloadOptions() {
        // A non-null share id selects the share-id variant of the fragment, and programId and
        // hasHandbook are then unused. For example, an Intent from HandbookSearchActivity carries
        // no share id, so the program-id variant is built.
        fragment = shareId == null ? DownloadHandbookFragment.newInstance(programId, universityTitle, courseTitle, programDegreeTitle, hasHandbook) : DownloadHandbookFragment.newInstance(shareId, universityTitle, courseTitle, programDegreeTitle);
        showFragment(getMainContentFrameId(), fragment);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a download; otherwise the slide-out animation reverses the
        // slide-in used when this screen was opened from the search.
        if(!fragment.isDownloading()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result on to the fragment if one has been created.
        if(fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
