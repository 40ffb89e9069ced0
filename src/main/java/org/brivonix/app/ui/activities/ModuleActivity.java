package org.brivonix.app.ui.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.analytics.AnalyticsContext;
import org.brivonix.app.logic.datalayers.network_layer.analytics.Trackable;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.ui.fragments.GoalGradeFragment;
import org.brivonix.app.ui.fragments.SecondaryNavigationFragment;
import org.brivonix.app.ui.views.StudyStatusView;
import org.brivonix.app.util.ColorHelper;

/**
 * Base activity for screens that present a module frame with a header, a module content container
 * and a right side drawer.
 */
public abstract class ModuleActivity extends BaseActivity implements DrawerLayout.DrawerListener {

	protected SecondaryNavigationFragment secondaryNavigationFragment;
	protected DrawerLayout rightDrawer;
	private GoalGradeFragment goalFragment;

	private View backgroundView;
	private View headerView;
	private StudyStatusView studyStatusView;
	private TextView titleView;
	private TextView subTitleView;
	private TextView additionalInfoView;

	private Trackable rightSideMenuTrackable = () -> TrackedViewType.OBJECTIVE_USER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This sets its own layout, so BaseActivity's standard empty layout must stay disabled.
		// The layout needs the drawer, header, background, title, sub title and additional info
		// views; missing ones fail with a NullPointerException when first used.
		setContentView(getLayoutResource());

		// The empty action bar title leaves the module frame's own title views as the only visible
		// title.
		setTitle("");
		setupActionBar();
		goalFragment = (GoalGradeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_goal_grade);
		rightDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		headerView = findViewById(R.id.background_header);
		backgroundView = findViewById(R.id.background);
		titleView = (TextView) findViewById(R.id.title);
		subTitleView = (TextView) findViewById(R.id.sub_title);
		additionalInfoView = (TextView) findViewById(R.id.additional_info);

		secondaryNavigationFragment = (SecondaryNavigationFragment) getSupportFragmentManager().findFragmentById(
				R.id.secondaryNavigation);

		rightDrawer.addDrawerListener(this);
	}

	private void setupActionBar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setNavigationIcon(R.drawable.ic_close);
		}
		setSupportActionBar(toolbar);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The menu may not exist yet, so studyStatusView can still be null here. The update is
		// then skipped and repeated in onCreateOptionsMenu().
		updateStudyStatusView();
		secondaryNavigationFragment.setHandbookGroup(getVisibleHandbookGroup());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(getToolbarMenu(), menu);
		View statusView = menu.findItem(R.id.item_study_status).getActionView();
		statusView.setOnClickListener(view -> rightDrawer.openDrawer(Gravity.END));
		studyStatusView = statusView.findViewById(R.id.view_study_status);
		// Any toolbar menu returned by getToolbarMenu() must contain item_study_status with a
		// StudyStatusView inside its action view.
		if (studyStatusView == null) {
			throw new RuntimeException("Toolbar layout must contain StudyStatusView in ModuleActivity sub classes");
		}
		updateStudyStatusView();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Home always finishes here, bypassing BaseActivity's back and close handling.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// Do nothing
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// The goal fragment only receives its handbook group when the drawer opens.
		goalFragment.setHandbookGroup(getVisibleHandbookGroup());
		AnalyticsContext.getDefaultTracker(this).onViewStarted(rightSideMenuTrackable);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// The drawer may have changed study data, so the status badge is refreshed on close.
		updateStudyStatusView();
		// As on the dashboard, tracking goes back to the view under the drawer: the module content.
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.module_content);
		if (content instanceof Trackable) {
			AnalyticsContext.getDefaultTracker(this).onViewStarted((Trackable) content);
		}
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		// Do nothing
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and only leaves the screen on the next press.
		if (rightDrawer.isDrawerOpen(Gravity.END)) {
			rightDrawer.closeDrawer(Gravity.END);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The transition override must follow super.finish() to apply to this exit. It covers
		// every finish path, including home.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	protected void updateStudyStatusView() {
		// Subclasses may return null from getVisibleHandbookGroup(). No update happens then.
		if (studyStatusView != null && getVisibleHandbookGroup() != null) {
			studyStatusView.updateContent(getVisibleHandbookGroup().getLocalId());
		}
	}

	/**
	 * Enables subclasses to display a custom title in module frame.
	 *
	 * @param title title to be shown in the module frame
	 */
	protected void setModuleFrameTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Enables subclasses to display a custom sub title in the module frame.
	 *
	 * @param subTitle sub title to be shown in the module frame
	 */
	protected void setModuleFrameSubTitle(String subTitle) {
		subTitleView.setText(subTitle);
		// The sub title becomes visible once set and is never hidden again here. The same holds
		// for the additional info.
		subTitleView.setVisibility(View.VISIBLE);
	}

	/**
	 * Enables subclasses to display a custom additional info text in module frame.
	 *
	 * @param additionalInfo additional info text to be shown in the module frame
	 */
	protected void setModuleFrameAdditionalInfo(String additionalInfo) {
		additionalInfoView.setText(additionalInfo);
		additionalInfoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Enables subclasses to set the color of the background view.
	 *
	 * @param color color to be set as background
	 */
	protected void setBackgroundColor(int color) {
		// mutate() keeps the color filter from spreading to other views that share the same
		// drawable resource.
		ColorHelper.applyColorFilter(this, backgroundView.getBackground().mutate(), color);
	}

	/**
	 * Enables subclasses to set the color for the background of the header.
	 *
	 * @param color color to be set as background of the header
	 */
	protected void setHeaderColor(int color) {
		ColorHelper.applyColorFilter(this, headerView.getBackground().mutate(), color);
	}

	/**
	 * Enables subclasses to show their content view.
	 *
	 * @param fragment the subclass's content fragment to be shown
	 */
	protected void showModuleContentFragment(Fragment fragment) {
		// The content fragment replaces the module_content container without animation and is not
		// added to the back stack.
		showFragment(R.id.module_content, fragment);
	}

	/**
	 * @return the layout which shall be used as the base screen for all subclasses
	 */
	protected int getLayoutResource() {
		return R.layout.activity_module;
	}

	/**
	 * @return the toolbar menu resource which shall be used
	 */
	protected int getToolbarMenu() {
		return R.menu.toolbar_menu_module_default;
	}

	/**
	 * @return a handbook group which shall be used to load respective data into the views of this screen
	 */
	protected abstract HandbookGroup getVisibleHandbookGroup();
}
