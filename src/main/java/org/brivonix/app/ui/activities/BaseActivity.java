package org.brivonix.app.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Closeable;

import org.brivonix.app.R;
import org.brivonix.app.ui.helper.AnimationHelper;
import org.brivonix.app.util.CompositeClosable;

/**
 * Provides an empty base layout and utility methods for activities that display {@link Fragment}s
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * Every Closeable registered through registerClosable() is closed once in onDestroy().
	 */
	private CompositeClosable compositeClosable = new CompositeClosable();

	/**
	 * Determines if the close action should be displayed and enables it if true
	 */
	protected boolean isCloseActionEnabled = false;

	/**
	 * Determines if the back action should be displayed and enables it if true
	 */
	protected boolean isBackEnabled = false;

	/**
	 * true if this activity is currently active
	 */
	private boolean isActivityActive = false;

	/**
	 * Listens to back stack changes and updates the navigation icons
	 */
	private FragmentManager.OnBackStackChangedListener backStackChangedListener = () -> {
		// The navigation icon is only touched once a subclass has enabled the back or close
		// action. Otherwise the action bar is left as configured.
		if (isBackEnabled || isCloseActionEnabled) {
			updateNavigationIcon();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Add listener to update the navigation icon on back stack changes
		getSupportFragmentManager().addOnBackStackChangedListener(backStackChangedListener);

		// Inflation is opt-in. Subclasses that call setContentView themselves keep the default
		// false, so the layout is not set twice.
		if (shouldInflateStandardEmptyLayout()) {
			setContentView(getLayoutId());
		}
	}

	/**
	 * Swaps the {@link Fragment} in the fragment container defined by {@code containerId}
	 *
	 * @param containerId  resource id of the fragment container
	 * @param fragment     Fragment that will be added to the fragment container
	 */
	protected void showFragment(int containerId, Fragment fragment) {
		showFragment(containerId, fragment, false, false);
	}

	/**
	 * Swaps the {@link Fragment} in the fragment container defined by {@code containerId}
	 *
	 * @param containerId  resource id of the fragment container
	 * @param fragment     Fragment that will be added to the fragment container
	 * @param addToStack   Decides whether the Fragment will be added to the backstack
	 * @param transition   Decides whether the transaction is animated
	 */
	protected void showFragment(int containerId, Fragment fragment, boolean addToStack, boolean transition) {
		showFragment(containerId, fragment, addToStack, transition, null);
	}

	/**
	 * Swaps the {@link Fragment} in the fragment container defined by {@code containerId}
	 *
	 * @param containerId  resource id of the fragment container
	 * @param fragment     {@link Fragment} that will be added to the fragment container
	 * @param addToStack   Decides whether the Fragment will be added to the backstack
	 * @param transition   Decides whether the transaction is animated
	 * @param tag          A fragment tag for this fragment
	 */
	protected void showFragment(int containerId, Fragment fragment, boolean addToStack, boolean transition,
	                            @Nullable String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if (transition) {
			AnimationHelper.setFragmentTransactionAnimation(ft, 0);
		}

		ft.replace(containerId, fragment, tag);

		if (addToStack) {
			// Each call adds its own unnamed entry, so one back press pops exactly one replace.
			ft.addToBackStack(null);
		}

		// The commit is asynchronous. Calling it after the activity state is saved throws, so
		// callers must run while the activity is started.
		ft.commit();
	}

	/**
	 * Enables the close action in the activity's {@link ActionBar}
	 */
	protected void enableCloseAction() {
		isCloseActionEnabled = true;
		updateNavigationIcon();
	}

	/**
	 * Enables or disables back arrow in the activity's {@link ActionBar}
	 *
	 * @param enabled  Determines whether the back action will be shown or not
	 */
	protected void setBackIconEnabled(boolean enabled) {
		isBackEnabled = enabled;
		updateNavigationIcon();
	}

	/**
	 * Updates the navigation icon in the toolbar, that either shows a close symbol or a back arrow
	 */
	private void updateNavigationIcon() {
		// If no action bar exists yet, nothing happens. A later back stack change or enable call
		// sets the icon again.
		int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
		ActionBar actionBar = getSupportActionBar();

		if (actionBar == null) {
			return;
		}

		// Enable back button in the toolbar
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The icon depends only on the back stack depth, not on which flag is set. Depth 0 shows
		// close, and 1 or more shows a back arrow.
		if (backStackEntryCount == 0) {
			// With an empty backstack we show the default close icon
			actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white);
		} else {
			// In the backstack we show a back arrow
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
		}
	}

	/**
	 * Listens to clicks on the navigation icon to send it to the respective actions
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Back wins over close. If neither is enabled, home falls through to the default handling.
		if (item.getItemId() == android.R.id.home) {
			// The back action has priority over the close action

			if (isBackEnabled) {
				return onBackSelected();
			} else if (isCloseActionEnabled) {
				return onCloseSelected();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean onBackSelected() {
		onBackPressed();
		return true;
	}

	protected boolean onCloseSelected() {
		finish();
		return true;
	}

	@Override
	protected void onResume() {
		// The flag turns true before super.onResume() and false before super.onPause(), so code
		// running inside those calls already sees the new state.
		isActivityActive = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isActivityActive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed here so the fragment manager no longer calls back into a
		// destroyed activity.
		getSupportFragmentManager().removeOnBackStackChangedListener(backStackChangedListener);
		compositeClosable.close();
	}

	/**
	 * @return true if this activity is currently active
	 */
	public boolean isActivityActive() {
		return isActivityActive;
	}

	/**
	 * Registers a {@link Closeable} that is closed when this activity is destroyed
	 */
	public void registerClosable(Closeable closeable) {
		compositeClosable.add(closeable);
	}

	/**
	 * Used to define a different empty view.
	 *
	 * @return Layout Id of the empty layout
	 */
	protected int getLayoutId() {
		return R.layout.activity_base;
	}

	/**
	 * Used to define a different id of the fragment frame container
	 *
	 * @return Id of a fragment frame container
	 */
	protected int getMainContentFrameId() {
		return R.id.contentFrame;
	}

	/**
	 * If true, the {@link BaseActivity} will inflate the layout returned by {@link #getLayoutId()} in onCreate.
	 *
	 * @return boolean indicating is this BaseActivity should inflate a layout
	 */
	protected boolean shouldInflateStandardEmptyLayout() {
		return false;
	}
}
