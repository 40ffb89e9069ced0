package org.brivonix.app.ui.activities.intro;

import android.content.Intent;
import android.os.Bundle;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.activities.search.SearchTypeActivity;

/**
 * Shown by the LaunchActivity while no handbook exists. It leads to the handbook search and to the
 * restore of a backup.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * True while a welcome screen exists, that is between its onCreate and onDestroy. The search
     * screens read it when they are closed, to return here instead of to the dashboard.
     */
    public static boolean isActive = false;

    /**
     * Counts the existing instances. A screen started with CLEAR_TASK is created before the old one
     * is destroyed, so a single flag would be cleared while the new screen is shown.
     */
    private static int instanceCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setTitle(R.string.welcome_title);

        instanceCount++;
        isActive = true;

        findViewById(R.id.button_welcome_search_handbook).setOnClickListener(view -> showSearchTypeActivity());
        findViewById(R.id.button_welcome_load_backup).setOnClickListener(view -> showLoadBackupActivity());
    }

    private void showSearchTypeActivity() {
        startActivity(new Intent(this, SearchTypeActivity.class));
    }

    private void showLoadBackupActivity() {
        startActivity(new Intent(this, LoadBackupActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        instanceCount--;
        isActive = instanceCount > 0;
    }
}
