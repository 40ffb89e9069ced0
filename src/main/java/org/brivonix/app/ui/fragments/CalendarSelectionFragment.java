/*
 * Lists the device's calendars grouped under one header per account, plus a leading entry with no
 * calendar, and reports the tapped calendar to the host activity. onCreateView builds the adapter.
 * onStart opens a SystemCalendarService and fills the adapter from it, and onStop closes and drops
 * that service, so calendar data can only be read between those two calls. The host activity must
 * implement OnCalendarSelectedListener, which onAttach checks before any click can arrive.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.SystemCalendarService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.calendar_models.EventCalendar;
import org.brivonix.app.ui.views.list_items.items.CalendarItem;
import org.brivonix.app.ui.views.list_items.items.CalendarSourceHeader;

public class CalendarSelectionFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {

    /**
     * Callback to the host activity; the argument is null when the leading entry without a
     * calendar is tapped.
     */
    public interface OnCalendarSelectedListener {
        void onCalendarSelected(EventCalendar selectedCalendar);
    }

    private OnCalendarSelectedListener onCalendarSelectedListener;
    /**
     * Exists only between onStart and onStop; any method that reads calendars needs it non-null.
     */
    private SystemCalendarService systemCalendarService;
    private FlexibleAdapter<IFlexible> adapter;

    public CalendarSelectionFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static CalendarSelectionFragment newInstance() {
        CalendarSelectionFragment fragment = new CalendarSelectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(getString(R.string.appointment_creation_calendar_selection_title));
        systemCalendarService = new SystemCalendarService(getActivity());
        // The adapter already exists here because onCreateView runs before onStart, and the
        // service was created just above.
        adapter.updateDataSet(getDataSet());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_selection, container, false);
        // Starts with no items; the list is filled in onStart.
        adapter = new FlexibleAdapter<>(null, this);
        RecyclerView recyclerView = view.findViewById(R.id.option_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addItemDecoration(new FlexibleItemDecoration(recyclerView.getContext()));
        adapter.expandItemsAtStartUp();
        return view;
    }

    /**
     * Builds a flat list in which each header is followed by its items. Example: calendars A and C
     * on account x and B on account y give: empty header, null item, header x, A, C, header y, B.
     * The order of the account groups follows HashMap iteration and is not guaranteed.
     */
    protected List<IFlexible> getDataSet() {
        List<IFlexible> list = new ArrayList<>();
        HashMap<String, List<EventCalendar>> calendarMap = getCalendarsByAccount();
        CalendarSourceHeader noSourceHeader = new CalendarSourceHeader("");
        list.add(noSourceHeader);
        // This item carries a null calendar, so selecting it hands null to the listener.
        list.add(new CalendarItem(noSourceHeader, null));
        for (String key : calendarMap.keySet()) {
            CalendarSourceHeader header = new CalendarSourceHeader(key);
            list.add(header);
            for (EventCalendar calendar : calendarMap.get(key)) {
                list.add(new CalendarItem(header, calendar));
            }
        }

        return list;
    }

    /**
     * Groups calendars by account name, creating each list the first time its account is seen;
     * calendars keep their order within a group.
     */
    private HashMap<String, List<EventCalendar>> getCalendarsByAccount() {
        HashMap<String, List<EventCalendar>> calendarBySourceMap = new HashMap<>();
        for (EventCalendar eventCalendar : getCalendars()) {
            List<EventCalendar> accountNames = calendarBySourceMap.get(eventCalendar.getAccountName());
            if (accountNames == null) {
                accountNames = new ArrayList<>();
                calendarBySourceMap.put(eventCalendar.getAccountName(), accountNames);
            }
            accountNames.add(eventCalendar);
        }
        return calendarBySourceMap;
    }

    private List<EventCalendar> getCalendars() {
        return systemCalendarService.getAllSystemCalendars();
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        return new SmoothScrollLinearLayoutManager(getContext());
    }

    /**
     * Reloads from systemCalendarService, so it may only be called while the fragment is started.
     */
    private void refresh() {
        adapter.updateDataSet(getDataSet());
    }

    @Override
    public boolean onItemClick(View view, int pos) {
        // Headers and other non-calendar rows return false, so the adapter handles those clicks
        // itself.
        IFlexible iFlexible = adapter.getItem(pos);
        if (!(iFlexible instanceof CalendarItem)) return false;

        CalendarItem calendarItem = (CalendarItem) iFlexible;

        onCalendarSelectedListener.onCalendarSelected(calendarItem.getCalendar());
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails early if the host cannot receive selections, so onItemClick can use the listener
        // without a null check.
        if (!(getActivity() instanceof OnCalendarSelectedListener)) {
            throw new RuntimeException("Activity must implement OnCalendarSelectedListener");
        } else {
            onCalendarSelectedListener = (OnCalendarSelectedListener) getActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check lets onStop run safely even when onStart never created a service, and
        // nulling it makes the next onStart open a fresh one.
        if (systemCalendarService != null) {
            systemCalendarService.close();
            systemCalendarService = null;
        }
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL_USER;
    }
}
