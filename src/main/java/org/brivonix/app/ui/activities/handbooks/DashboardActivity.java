/*
 * Hosts the main screen: drawers at both edges and a content area that switches between a
 * dashboard fragment and a calendar fragment. Both fragments are added once and then shown or
 * hidden. The isCalendarSelected flag is the shared state. It decides which fragment loadContent
 * shows, whether the view-mode icon is visible and what getViewType reports, and it is kept across
 * recreation through the saved bundle. Drawer callbacks send analytics events, refresh the study
 * status view from the dashboard's visible handbook group and pass that group to the secondary
 * navigation. The two services are created in onCreate and closed in onDestroy.
 */
package org.brivonix.app.ui.activities.handbooks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Date;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.AnalyticsContext;
import org.brivonix.app.logic.datalayers.network_layer.analytics.Trackable;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.DashboardFragment;
import org.brivonix.app.ui.fragments.MainNavigationFragment;
import org.brivonix.app.ui.fragments.SecondaryNavigationFragment;
import org.brivonix.app.ui.fragments.calendar.CalendarFragment;
import org.brivonix.app.ui.views.DashboardViewModeView;
import org.brivonix.app.ui.views.HandbookGroupView;
import org.brivonix.app.ui.views.ImageToggle;
import org.brivonix.app.ui.views.StudyStatusView;
import org.brivonix.app.util.DateFormatter;

public class DashboardActivity extends BaseActivity implements Trackable, DrawerLayout.DrawerListener, HandbookGroupView.OnVisibleTermChangeListener {

    /**
     * Bundle key that keeps isCalendarSelected when the activity is recreated.
     */
    private static final String BUNDLE_KEY_IS_CALENDAR_SELECTED = "BUNDLE_KEY_IS_CALENDAR_SELECTED";

    /**
     * Tags let initViews find fragments the FragmentManager restored after recreation, so it does
     * not add a second copy of each one.
     */
    private static final String FRAGMENT_TAG_DASHBOARD = "FRAGMENT_TAG_DASHBOARD";
    private static final String FRAGMENT_TAG_CALENDAR = "FRAGMENT_TAG_CALENDAR";

    // region member variables
    private Trackable rightSideMenuTrackable = () -> TrackedViewType.OBJECTIVE_USER;
    /**
     * Reported as the started view when a drawer opens: the right-side trackable for the END
     * drawer, this one for any other drawer.
     */
    private Trackable leftSideMenuTrackable = () -> TrackedViewType.INFO;

    private StudyStatusView studyStatusView;

    private MainNavigationFragment mainNavigationFragment;
    private SecondaryNavigationFragment secondaryNavigationFragment;

    private DrawerLayout drawerLayout;

    private DashboardFragment dashboardFragment;
    private CalendarFragment calendarFragment;
    private DashboardViewModeView viewModeView;

    private AppointmentService appointmentService;
    private ModuleService moduleService;

    /**
     * False means the dashboard is shown. onCreate restores the value before initViews reads it
     * for the toggle and for loadContent.
     */
    private boolean isCalendarSelected = false;
    // endregion

    // region activity life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        // This must run before initViews, because imageToggle.setActive and loadContent both read
        // the restored flag.
        if(savedInstanceState != null) {
            isCalendarSelected = savedInstanceState.getBoolean(BUNDLE_KEY_IS_CALENDAR_SELECTED, false);
        }

        this.appointmentService = new AppointmentService(this);
        this.appointmentService.checkAppointmentsExistenceInCalendar(this.appointmentService.getAll());
        // This must be created before initViews, which calls updateViewModeIconVisibility and
        // therefore moduleService.hasModules.
        this.moduleService = new ModuleService(this);

        initViews();
        loadContent();
    }

    private void initViews() {
        setContentView(R.layout.activity_dashboard);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // hide action bar title
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, myToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        drawerLayout.addDrawerListener(this);
        toggle.syncState();

        mainNavigationFragment = (MainNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.mainNavigation);
        secondaryNavigationFragment = (SecondaryNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.secondaryNavigation);

        // A lookup finds a fragment only when it was restored from a previous instance; otherwise
        // the null branches below create it.
        dashboardFragment = (DashboardFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DASHBOARD);
        calendarFragment = (CalendarFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CALENDAR);

        if(dashboardFragment == null) {
            dashboardFragment = DashboardFragment.newInstance();
            // Each fragment is added hidden; loadContent then shows the selected one. Both stay
            // added, so switching modes only toggles visibility.
            getSupportFragmentManager().beginTransaction().add(R.id.module_content, dashboardFragment, FRAGMENT_TAG_DASHBOARD).hide(dashboardFragment).commit();

        }

        if(calendarFragment == null) {
            calendarFragment = CalendarFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.module_content, calendarFragment, FRAGMENT_TAG_CALENDAR).hide(calendarFragment).commit();
        }

        // This is set on every creation, including for a restored fragment, because the listener
        // must point at this new activity instance.
        dashboardFragment.setOnVisibleTermChangeListener(this);

        // Before a deletion, every view that shows handbook data is cleared. After it, the status
        // view and icon are rebuilt from whatever group is still visible.
        mainNavigationFragment.setOnHandbookDeleteListener(new MainNavigationFragment.OnHandbookDeleteListener() {
            @Override
            public void onWillDeleteHandbook(Handbook handbook) {
                studyStatusView.resetToDefault();
                dashboardFragment.clearData();
                calendarFragment.clearData();
                secondaryNavigationFragment.setHandbookGroup(null);
            }

            @Override
            public void onHandbookDeleted(Handbook handbook) {
                updateStudyStatusView();
                updateViewModeIconVisibility();
            }
        });

        viewModeView = findViewById(R.id.dashboardViewMode);
        // The starting mode comes from AppSettingsManager. Later changes are forwarded only to the
        // dashboard fragment.
        viewModeView.setListViewModeEnabled(AppSettingsManager.isDashboardListViewModeEnabled(this));
        viewModeView.setOnViewModeChangeListener(listViewModeEnabled -> dashboardFragment.setListViewModeEnabled(listViewModeEnabled));
        updateViewModeIconVisibility();

        ImageToggle imageToggle = (ImageToggle) findViewById(R.id.imageToogle);
        imageToggle.setActive(isCalendarSelected);
        // The toggle's label is today's day number.
        imageToggle.setText(DateFormatter.getDayNumber(this, new Date()));
        imageToggle.setOnClickListener(view -> {
            // After the flip, loadContent swaps the fragments. The analytics call then reports
            // this activity, whose getViewType already returns the new mode.
            isCalendarSelected = !isCalendarSelected;

            // toggle imageview background trough setting setActive method.
            imageToggle.setActive(isCalendarSelected);

            loadContent();
            AnalyticsContext.getDefaultTracker(DashboardActivity.this).onViewStarted(DashboardActivity.this);
            updateViewModeIconVisibility();
        });

        // Tapping the status view opens the END drawer.
        studyStatusView = (StudyStatusView)findViewById(R.id.view_study_status);
        studyStatusView.setOnClickListener(view -> {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.openDrawer(GravityCompat.END);
        });
    }

    private void loadContent() {
        // Show and hide are separate commits. With isCalendarSelected true, the first shows
        // calendarFragment and the second hides dashboardFragment; with false, the reverse.
        getSupportFragmentManager().beginTransaction().show(isCalendarSelected ? calendarFragment : dashboardFragment).commit();
        getSupportFragmentManager().beginTransaction().hide(isCalendarSelected ? dashboardFragment : calendarFragment).commit();

        if(isCalendarSelected) {
            calendarFragment.showWeekStartDayIfPossible();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's layout space. The icon is visible only in
     * dashboard mode when moduleService reports modules.
     */
    private void updateViewModeIconVisibility() {
        boolean hasModules = moduleService.hasModules();
        this.viewModeView.setVisibility(!isCalendarSelected && hasModules ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the activity becomes visible, not just on creation, so the status view
        // follows changes made elsewhere.
        updateStudyStatusView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each service is closed once and then set to null, which marks it as released.
        if (this.appointmentService != null) {
            this.appointmentService.close();
            this.appointmentService = null;
        }

        if (this.moduleService != null) {
            this.moduleService.close();
            this.moduleService = null;
        }
    }
    // endregion

    // region  drawer listener
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // method for DrawerListener
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // This callback fires for either drawer, so the open state of END decides which trackable
        // to report.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            AnalyticsContext.getDefaultTracker(this).onViewStarted(rightSideMenuTrackable);
        } else {
            AnalyticsContext.getDefaultTracker(this).onViewStarted(leftSideMenuTrackable);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the END drawer, then the START drawer, then the dashboard's expanded
        // action menu; only when none of these applies does the default back behaviour run.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (dashboardFragment.isActionMenuExpanded()) {
            dashboardFragment.collapseActionMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // On close, analytics reports this activity again and the main navigation leaves edit
        // mode. The status view is refreshed and any open soft keyboard is hidden.
        AnalyticsContext.getDefaultTracker(this).onViewStarted(this);
        mainNavigationFragment.setIsEditing(false);
        updateStudyStatusView();
        closeKeyboard();
    }

    private void closeKeyboard() {
        View view = DashboardActivity.this.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // STATE_SETTLING occurs while a drawer animates, so the secondary navigation gets the
        // dashboard's current group before the drawer finishes moving.
        if(newState == DrawerLayout.STATE_SETTLING) {
            secondaryNavigationFragment.setHandbookGroup(dashboardFragment.getVisibleHandbookGroup());
        }
    }
    // endregion

    // region view helpers
    private void updateStudyStatusView() {
        if(studyStatusView == null) {
            return;
        }

        // search for current group
        HandbookGroup visibleGroup = dashboardFragment.getVisibleHandbookGroup();

        if(visibleGroup != null && visibleGroup.isValid()) {
            studyStatusView.updateContent(visibleGroup.getLocalId());
        } else {
            studyStatusView.resetToDefault();
        }
    }
    // endregion

    // region saving and restoring state
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is written before super, and onCreate reads it back under the same key.
        outState.putBoolean(BUNDLE_KEY_IS_CALENDAR_SELECTED, isCalendarSelected);
        super.onSaveInstanceState(outState);
    }
    // endregion

    // region public API
    public boolean isCalendarSelected() {
        return isCalendarSelected;
    }
    // endregion

    @Override
    public TrackedViewType getViewType() {
        // Reports the view type of the mode that is currently shown.
        return isCalendarSelected ? TrackedViewType.Calendar : TrackedViewType.LIST;
    }

    @Override
    public void onVisibleTermChange(HandbookGroup visibleGroup, Term visibleTerm) {
        // A null group leaves the status view unchanged; otherwise the view shows the group's
        // local id.
        if(visibleGroup == null) {
            return;
        }
        studyStatusView.updateContent(visibleGroup.getLocalId());
    }
}
