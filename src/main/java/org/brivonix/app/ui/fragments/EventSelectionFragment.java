/*
 * Lets the user pick events from a searchable list grouped by day and passes the picked events to
 * the hosting activity. An optional calendar id travels in the arguments. Each start resolves that
 * calendar for the title and, until events have loaded once, requests upcoming events
 * asynchronously. The callback turns the result into header and event rows, stored in dataSetCopy
 * and pushed to the adapter. Clicks toggle selection, the save action shows while at least one
 * event is selected, and saving hands the selection to the activity and finishes it.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.SystemCalendarService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.DailyEvents;
import org.brivonix.app.logic.models.calendar_models.EventCalendar;
import org.brivonix.app.logic.models.calendar_models.SystemEvent;
import org.brivonix.app.ui.views.list_items.headers.EventDayHeader;
import org.brivonix.app.ui.views.list_items.items.EventSelectionItem;

public class EventSelectionFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener, SearchView.OnQueryTextListener {

    /**
     * The key is written only when newInstance gets a calendar, so its absence leaves calendarId
     * null.
     */
    private static final String BUNDLE_KEY_CALENDAR_ID = "BUNDLE_KEY_CALENDAR_ID";

    /**
     * Set by the getUpcomingEvents callback and may be null there; getDataSet turns a null value
     * into an empty row list.
     */
    private DailyEvents dailyEvents;
    private OnEventSelectionListener onEventSelectionListener;
    private FlexibleAdapter<IFlexible> adapter;
    private SystemCalendarService systemCalendarService;
    private EventCalendar calendar;
    /**
     * Boxed so that null can mean no calendar was given; passed unchanged to getUpcomingEvents,
     * including when null.
     */
    private Long calendarId;
    /**
     * Assigned in onCreateOptionsMenu; onItemClick dereferences it, so clicks rely on the menu
     * having been created.
     */
    private MenuItem saveMenuItem;
    private View progressIndicatorView;
    /**
     * Full, unfiltered row list: search filters from it and the selection is read from it. Null
     * means events have not loaded yet, which onStart uses to decide whether to fetch.
     */
    private List<IFlexible> dataSetCopy;

    public static EventSelectionFragment newInstance(EventCalendar calendar) {
        EventSelectionFragment fragment = new EventSelectionFragment();

        Bundle arguments = new Bundle();
        // With a null calendar no id is stored and the fragment shows events without a calendar id
        // and uses the default title.
        if (calendar != null) {
            arguments.putLong(BUNDLE_KEY_CALENDAR_ID, calendar.getId());
        }
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu runs and the save item exists for onItemClick.
        setHasOptionsMenu(true);

        // Relies on the argument Bundle that newInstance always sets.
        if (getArguments().containsKey(BUNDLE_KEY_CALENDAR_ID)) {
            this.calendarId = getArguments().getLong(BUNDLE_KEY_CALENDAR_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_selection, container, false);

        progressIndicatorView = view.findViewById(R.id.view_progress_indicator);
        SearchView searchView = view.findViewById(R.id.searchView);
        // Shows the search field expanded rather than as an icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);

        // Starts with the items already loaded, if any; otherwise the list is filled by
        // refreshEventList once the events have loaded.
        adapter = new FlexibleAdapter<>(dataSetCopy, this);
        RecyclerView recyclerView = view.findViewById(R.id.option_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addItemDecoration(new FlexibleItemDecoration(recyclerView.getContext()));

        adapter.setDisplayHeadersAtStartUp(true)
                .expandItemsAtStartUp()
                .setStickyHeaders(true)
                .setStickyHeaderElevation(4)
                .setNotifyMoveOfFilteredItems(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The service is opened here and closed in onStop. Each start therefore opens a new
        // service and fetches the calendar again; events are fetched until they have loaded once.
        systemCalendarService = new SystemCalendarService(getActivity());
        fetchCalendar();
        setActivityTitle();
        if (dataSetCopy == null) {
            showUpcomingEvents();
        }
    }

    /**
     * Without an id the calendar field stays unchanged and the default title is used. With an id
     * that cannot be resolved, the exception below stops onStart.
     */
    private void fetchCalendar() {
        if (calendarId == null) {
            return;
        }

        calendar = systemCalendarService.getSystemCalendar(calendarId);

        if (calendar == null) {
            throw new IllegalStateException("Could not fetch selected calendar from id. Permission not granted?");
        }
    }

    private void setActivityTitle() {
        // For example, a calendar titled "Work" sets the title to "Work"; with no calendar the
        // default string resource is shown.
        getActivity().setTitle(calendar == null ? getString(R.string.appointment_creation_calendar_selection_item_default_title) : calendar.getTitle());
    }

    private void showUpcomingEvents() {
        progressIndicatorView.setVisibility(View.VISIBLE);
        // The error argument is ignored; a null result just yields an empty list. The activity
        // check drops results that arrive after the fragment has lost its activity.
        systemCalendarService.getUpcomingEvents(calendarId, (dailyEvents, error) -> {
            if (getActivity() == null) {
                return;
            }

            progressIndicatorView.setVisibility(View.GONE);
            this.dailyEvents = dailyEvents;
            refreshEventList();
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        if (systemCalendarService != null) {
            systemCalendarService.close();
            systemCalendarService = null;
        }
    }

    /**
     * getDataSet builds fresh item objects, so selection flags held by the previous items are not
     * carried over.
     */
    private void refreshEventList() {
        dataSetCopy = getDataSet();
        adapter.updateDataSet(dataSetCopy);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_general_with_save_option, menu);
        saveMenuItem = menu.findItem(R.id.action_save);
        // Hidden until a click leaves at least one event selected.
        saveMenuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            onEventSelectionListener.onEventsSelected(getSelectedEvents());
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads dataSetCopy rather than the adapter's filtered rows, so an event selected before a
     * search hid it is still returned. Header rows are skipped by the type check.
     */
    private List<SystemEvent> getSelectedEvents() {
        return Stream.of(dataSetCopy)
                .filter(flexible -> flexible instanceof EventSelectionItem && ((EventSelectionItem) flexible).isSelected())
                .map(flexible -> ((EventSelectionItem) flexible).getCalendarEvent())
                .collect(Collectors.toList());
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // A click on a day header is ignored by toggleSelection, but the row is still refreshed
        // and the click reported as handled.
        toggleSelection(adapter.getItem(position));
        adapter.notifyItemChanged(position);

        saveMenuItem.setVisible(!getSelectedEvents().isEmpty());
        return true;
    }

    private void toggleSelection(IFlexible item) {
        if (!(item instanceof EventSelectionItem)) {
            return;
        }

        ((EventSelectionItem) item).toggleSelection();
    }

    /**
     * Produces a flat list with each date's header followed by its events, each linked to that
     * header. Example: two dates with two events and one event give [H1, E, E, H2, E], five rows.
     */
    protected List<IFlexible> getDataSet() {
        List<IFlexible> list = new ArrayList<>();

        if (dailyEvents == null) {
            return list;
        }

        for (Date date : dailyEvents.getSortedDates()) {
            EventDayHeader header = new EventDayHeader(date);
            list.add(header);

            for (SystemEvent event : dailyEvents.getEvents(date)) {
                list.add(new EventSelectionItem(header, event));
            }
        }

        return list;
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        return new SmoothScrollLinearLayoutManager(getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Checks the activity rather than the passed context; the cast below depends on this
        // check.
        if (!(getActivity() instanceof OnEventSelectionListener)) {
            throw new RuntimeException("Activity must implement OnEventSelectionListener");
        }

        onEventSelectionListener = (OnEventSelectionListener) getActivity();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // hasNewFilter avoids refiltering for an unchanged query; filtering always starts from the
        // full dataSetCopy, so clearing the query restores every row.
        if (adapter.hasNewFilter(query)) {
            adapter.setFilter(query);
            adapter.filterItems(dataSetCopy);
        }
        return true;
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL_USER;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself; filtering already
        // happens on each text change.
        return false;
    }

    public interface OnEventSelectionListener {
        void onEventsSelected(List<SystemEvent> selectedEvents);
    }
}
