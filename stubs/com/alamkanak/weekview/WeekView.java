// Stand-in for the week-view library's calendar view: day columns side by side under a header,
// 24 hour rows beside a time column, events asked month by month of a
// MonthLoader.MonthChangeListener and drawn through EventView. A tap on an event goes to the
// EventClickListener; a drag scrolls (sideways by days, snapping to a day edge, or up and down).
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class WeekView extends View {

    /** Told which event was tapped and where it is drawn, in this view's coordinates. */
    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    /** One event and the rectangle it takes, in this view's coordinates. */
    public static final class EventRect {
        public final WeekViewEvent event;
        public final RectF rect;

        public EventRect(WeekViewEvent event, RectF rect) {
            this.event = event;
            this.rect = rect;
        }
    }

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final float MINUTES_PER_DAY = 24 * 60;
    /** Shortest span an event is drawn with, so a one-millisecond event is still tappable. */
    private static final float MIN_EVENT_MINUTES = 15;
    private static final int DEFAULT_EVENT_COLOR = 0xFF9FC6E7;
    private static final int HEADER_COLOR = 0xFFF2F2F2;
    private static final int TODAY_COLOR = 0xFFEAF3FB;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    private static final int LABEL_COLOR = 0xFF555555;
    private static final int TODAY_LABEL_COLOR = 0xFF2779C4;

    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_HORIZONTAL = 1;
    private static final int SCROLL_VERTICAL = 2;

    /** Midnight of the day the view was made: day index 0, where origin.x == 0 puts it first. */
    private final Calendar anchorDay;
    /** x: sideways offset of day 0 (negative shows later days); y: offset of 00:00 (at most 0). */
    private final PointF origin = new PointF();
    private int numberOfVisibleDays = 3;

    private final float hourHeight;
    private final float headerHeight;
    private final float timeColumnWidth;
    private final float allDayRowHeight;
    private final float gap;
    private final int eventTextSizeSp = 12;

    private Calendar pendingDate;
    private Double pendingHour;

    private MonthLoader monthLoader;
    private EventClickListener eventClickListener;
    private final DateTimeInterpreter dateTimeInterpreter = new SimpleDateTimeInterpreter();
    private EventView eventView;

    private final GestureDetector gestureDetector;
    private int scrollDirection = SCROLL_NONE;

    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        anchorDay = Calendar.getInstance();
        toMidnight(anchorDay);

        hourHeight = dp(56);
        headerHeight = dp(32);
        timeColumnWidth = dp(48);
        allDayRowHeight = dp(24);
        gap = dp(1);

        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1, dp(1) / 2));
        labelPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrollDirection = SCROLL_NONE;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return handleTap(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollDirection == SCROLL_NONE) {
                    scrollDirection = Math.abs(distanceX) > Math.abs(distanceY) ? SCROLL_HORIZONTAL : SCROLL_VERTICAL;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (scrollDirection == SCROLL_HORIZONTAL) {
                    origin.x -= distanceX;
                } else {
                    origin.y -= distanceY;
                    clampVertical();
                }
                invalidate();
                return true;
            }
        });
    }

    // region Listeners and data

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        monthLoader = listener == null ? null : new MonthLoader(listener);
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    /** Forgets the events already asked for, so the month listener is asked again on next draw. */
    public void notifyDatasetChanged() {
        if (monthLoader != null) {
            monthLoader.clear();
        }
        invalidate();
    }

    // endregion

    // region Position

    public int getNumberOfVisibleDays() {
        return numberOfVisibleDays;
    }

    /** Changes the column count; the first visible day stays first. Values below 1 count as 1. */
    public void setNumberOfVisibleDays(int numberOfVisibleDays) {
        int days = Math.max(1, numberOfVisibleDays);
        if (days == this.numberOfVisibleDays) {
            return;
        }
        boolean laidOut = columnWidth() > 0;
        int first = laidOut ? firstVisibleIndex() : 0;
        this.numberOfVisibleDays = days;
        if (laidOut) {
            origin.x = -first * columnWidth();
            clampVertical();
        }
        invalidate();
    }

    /** A copy of the scroll position; see setOrigin. */
    public PointF getCurrentOrigin() {
        return new PointF(origin.x, origin.y);
    }

    /**
     * Sets the scroll position in pixels: x is where day 0 (the day the view was made) starts,
     * relative to the left edge of the day columns; y is where 00:00 is, relative to the top of
     * the hour grid (0 or less). Cancels a goToDate or goToHour still waiting for the layout.
     */
    public void setOrigin(PointF newOrigin) {
        origin.set(newOrigin.x, newOrigin.y);
        pendingDate = null;
        pendingHour = null;
        clampVertical();
        invalidate();
    }

    /** Scrolls so the given hour (0 to 24, fractions allowed) is at the top of the hour grid. */
    public void goToHour(double hour) {
        double clamped = Math.max(0, Math.min(24, hour));
        if (getHeight() > 0) {
            pendingHour = null;
            origin.y = (float) (-clamped * hourHeight);
            clampVertical();
        } else {
            pendingHour = clamped;
        }
        invalidate();
    }

    /** Scrolls so the given date is the first visible day column. */
    public void goToDate(Calendar date) {
        if (date == null) {
            return;
        }
        if (columnWidth() > 0) {
            pendingDate = null;
            origin.x = -dayIndexOf(date) * columnWidth();
        } else {
            pendingDate = (Calendar) date.clone();
        }
        invalidate();
    }

    /**
     * Midnight of the leftmost day column (possibly partly scrolled out), or null when the view
     * has no width yet and so no column position can be told.
     */
    public Calendar getFirstVisibleDay() {
        if (columnWidth() > 0) {
            return dayAt(firstVisibleIndex());
        }
        if (pendingDate != null) {
            return dayAt(dayIndexOf(pendingDate));
        }
        return origin.x == 0 ? dayAt(0) : null;
    }

    // endregion

    // region Layout

    /** Width of one day column: the view width less the time column, shared by the visible days. */
    float columnWidth() {
        int width = getWidth();
        if (width <= 0) {
            return 0;
        }
        return Math.max(0, (width - timeColumnWidth) / numberOfVisibleDays);
    }

    private int firstVisibleIndex() {
        float columnWidth = columnWidth();
        if (columnWidth <= 0) {
            return 0;
        }
        // The small margin keeps float rounding of -k * columnWidth on day k, not day k - 1.
        return (int) Math.floor(-origin.x / columnWidth + 0.001);
    }

    /** Top of the hour grid: the header, plus one row per all-day event of the busiest visible day. */
    private float gridTop() {
        int rows = 0;
        if (columnWidth() > 0) {
            int first = firstVisibleIndex();
            for (int i = first; i <= first + numberOfVisibleDays; i++) {
                int count = 0;
                for (WeekViewEvent event : eventsTouching(dayAt(i))) {
                    if (event.isAllDay()) {
                        count++;
                    }
                }
                rows = Math.max(rows, count);
            }
        }
        return headerHeight + rows * allDayRowHeight;
    }

    private void clampVertical() {
        if (getHeight() <= 0) {
            return;
        }
        float lowest = Math.min(0, getHeight() - gridTop() - 24 * hourHeight);
        origin.y = Math.max(lowest, Math.min(0, origin.y));
    }

    private void applyPending() {
        float columnWidth = columnWidth();
        if (columnWidth <= 0 || getHeight() <= 0) {
            return;
        }
        if (pendingDate != null) {
            origin.x = -dayIndexOf(pendingDate) * columnWidth;
            pendingDate = null;
        }
        if (pendingHour != null) {
            origin.y = (float) (-pendingHour * hourHeight);
            pendingHour = null;
        }
        clampVertical();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw > 0 && w != oldw) {
            // Keep the same first day when the width (and so the column width) changes.
            float oldColumnWidth = (oldw - timeColumnWidth) / numberOfVisibleDays;
            if (oldColumnWidth > 0) {
                int first = (int) Math.floor(-origin.x / oldColumnWidth + 0.001);
                origin.x = -first * columnWidth();
            }
        }
        applyPending();
        clampVertical();
    }

    /**
     * The rectangles of the events of the given day at the current scroll position, in drawing
     * order (all-day events first, in the strip under the header; then timed events in the hour
     * grid, which may lie outside the visible area). Empty while the view has no size.
     */
    public List<EventRect> getEventRectsForDay(Calendar day) {
        float columnWidth = columnWidth();
        if (columnWidth <= 0) {
            return Collections.emptyList();
        }
        int index = dayIndexOf(day);
        Calendar dayStart = dayAt(index);
        float left = timeColumnWidth + origin.x + index * columnWidth;
        return layoutDay(eventsTouching(dayStart), dayStart, left, columnWidth,
                gridTop() + origin.y, hourHeight, headerHeight, allDayRowHeight, gap);
    }

    /**
     * Lays out the events of one day column. Timed events that overlap share the column width:
     * each goes into the leftmost sub-column free at its start, and every event of a group of
     * chained overlaps gets 1 / (sub-columns the group needed) of the width. All-day events are
     * stacked one row each from allDayTop.
     *
     * @param dayStart  midnight starting the day; events are clipped to this day
     * @param hoursTop  y of 00:00 of the day
     */
    static List<EventRect> layoutDay(List<WeekViewEvent> events, Calendar dayStart, float left, float width,
                                     float hoursTop, float hourHeight, float allDayTop, float allDayRowHeight,
                                     float gap) {
        List<EventRect> result = new ArrayList<>();
        List<float[]> spans = new ArrayList<>();
        List<WeekViewEvent> timed = new ArrayList<>();
        int allDayRows = 0;

        for (WeekViewEvent event : events) {
            if (event.isAllDay()) {
                float top = allDayTop + allDayRows++ * allDayRowHeight;
                result.add(new EventRect(event, new RectF(left + gap, top + gap, left + width - gap,
                        top + allDayRowHeight - gap)));
            } else {
                float start = minutesInto(dayStart, event.getStartTime().getTimeInMillis());
                float end = minutesInto(dayStart, event.getEndTime().getTimeInMillis());
                end = Math.min(MINUTES_PER_DAY, Math.max(end, start + MIN_EVENT_MINUTES));
                start = Math.min(start, end - MIN_EVENT_MINUTES);
                timed.add(event);
                spans.add(new float[]{start, end});
            }
        }

        Integer[] order = new Integer[timed.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // Earlier start first; of equal starts, the longer one first (it takes the left place).
        Arrays.sort(order, (a, b) -> {
            int byStart = Float.compare(spans.get(a)[0], spans.get(b)[0]);
            return byStart != 0 ? byStart : Float.compare(spans.get(b)[1], spans.get(a)[1]);
        });

        List<Integer> group = new ArrayList<>();
        List<Float> subColumnEnds = new ArrayList<>();
        int[] subColumnOf = new int[timed.size()];
        float groupEnd = -1;
        for (int i : order) {
            float start = spans.get(i)[0];
            float end = spans.get(i)[1];
            if (!group.isEmpty() && start >= groupEnd) {
                placeGroup(group, subColumnEnds.size(), subColumnOf, timed, spans, left, width, hoursTop, hourHeight,
                        gap, result);
                group.clear();
                subColumnEnds.clear();
            }
            int subColumn = -1;
            for (int c = 0; c < subColumnEnds.size(); c++) {
                if (subColumnEnds.get(c) <= start) {
                    subColumn = c;
                    break;
                }
            }
            if (subColumn < 0) {
                subColumn = subColumnEnds.size();
                subColumnEnds.add(end);
            } else {
                subColumnEnds.set(subColumn, end);
            }
            subColumnOf[i] = subColumn;
            group.add(i);
            groupEnd = group.size() == 1 ? end : Math.max(groupEnd, end);
        }
        placeGroup(group, subColumnEnds.size(), subColumnOf, timed, spans, left, width, hoursTop, hourHeight, gap,
                result);
        return result;
    }

    private static void placeGroup(List<Integer> group, int subColumns, int[] subColumnOf, List<WeekViewEvent> timed,
                                   List<float[]> spans, float left, float width, float hoursTop, float hourHeight,
                                   float gap, List<EventRect> out) {
        if (group.isEmpty()) {
            return;
        }
        float subWidth = width / subColumns;
        for (int i : group) {
            float l = left + subColumnOf[i] * subWidth;
            float top = hoursTop + spans.get(i)[0] / 60f * hourHeight;
            float bottom = hoursTop + spans.get(i)[1] / 60f * hourHeight;
            out.add(new EventRect(timed.get(i), new RectF(l + gap, top + gap, l + subWidth - gap, bottom - gap)));
        }
    }

    /** Minutes from dayStart to the instant, clipped to 0..1440, read from the day's clock. */
    private static float minutesInto(Calendar dayStart, long millis) {
        Calendar dayEnd = (Calendar) dayStart.clone();
        dayEnd.add(Calendar.DATE, 1);
        if (millis <= dayStart.getTimeInMillis()) {
            return 0;
        }
        if (millis >= dayEnd.getTimeInMillis()) {
            return MINUTES_PER_DAY;
        }
        Calendar at = (Calendar) dayStart.clone();
        at.setTimeInMillis(millis);
        return at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE) + at.get(Calendar.SECOND) / 60f;
    }

    // endregion

    // region Days and events

    private static void toMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Days since the Unix epoch on the calendar's own wall clock, whatever its time zone. */
    private static long localEpochDay(Calendar calendar) {
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(local, DAY_MS);
    }

    private int dayIndexOf(Calendar date) {
        return (int) (localEpochDay(date) - localEpochDay(anchorDay));
    }

    private Calendar dayAt(int index) {
        Calendar day = (Calendar) anchorDay.clone();
        day.add(Calendar.DATE, index);
        return day;
    }

    /**
     * Events with a start and end that overlap the day beginning at dayStart. The months of the
     * day and the one before are asked, so an event begun last month and still running is found.
     */
    private List<WeekViewEvent> eventsTouching(Calendar dayStart) {
        if (monthLoader == null) {
            return Collections.emptyList();
        }
        long from = dayStart.getTimeInMillis();
        Calendar dayEnd = (Calendar) dayStart.clone();
        dayEnd.add(Calendar.DATE, 1);
        long to = dayEnd.getTimeInMillis();

        List<WeekViewEvent> found = new ArrayList<>();
        Map<WeekViewEvent, Boolean> seen = new IdentityHashMap<>();
        Calendar month = (Calendar) dayStart.clone();
        month.add(Calendar.MONTH, -1);
        for (int i = 0; i < 2; i++) {
            for (WeekViewEvent event : monthLoader.getEvents(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1)) {
                if (event == null || event.getStartTime() == null || event.getEndTime() == null
                        || seen.containsKey(event)) {
                    continue;
                }
                long start = event.getStartTime().getTimeInMillis();
                long end = Math.max(event.getEndTime().getTimeInMillis(), start + 1);
                if (start < to && end > from) {
                    seen.put(event, Boolean.TRUE);
                    found.add(event);
                }
            }
            month.add(Calendar.MONTH, 1);
        }
        return found;
    }

    // endregion

    // region Drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        applyPending();
        float columnWidth = columnWidth();
        if (columnWidth <= 0) {
            return;
        }
        clampVertical();
        int width = getWidth();
        int height = getHeight();
        int first = firstVisibleIndex();
        int todayIndex = dayIndexOf(Calendar.getInstance());
        float gridTop = gridTop();
        float hoursTop = gridTop + origin.y;
        Context context = getContext();

        List<List<EventRect>> layouts = new ArrayList<>();
        for (int i = first; i <= first + numberOfVisibleDays; i++) {
            Calendar day = dayAt(i);
            float left = timeColumnWidth + origin.x + i * columnWidth;
            layouts.add(layoutDay(eventsTouching(day), day, left, columnWidth, hoursTop, hourHeight, headerHeight,
                    allDayRowHeight, gap));
        }

        // Hour grid with the timed events.
        canvas.save();
        canvas.clipRect(timeColumnWidth, gridTop, width, height);
        for (int i = first; i <= first + numberOfVisibleDays; i++) {
            float left = timeColumnWidth + origin.x + i * columnWidth;
            if (i == todayIndex) {
                fillPaint.setColor(TODAY_COLOR);
                canvas.drawRect(left, gridTop, left + columnWidth, height, fillPaint);
            }
            canvas.drawLine(left, gridTop, left, height, linePaint);
        }
        for (int hour = 0; hour <= 24; hour++) {
            float y = hoursTop + hour * hourHeight;
            canvas.drawLine(timeColumnWidth, y, width, y, linePaint);
        }
        for (List<EventRect> layout : layouts) {
            for (EventRect eventRect : layout) {
                if (!eventRect.event.isAllDay()) {
                    drawEvent(canvas, eventRect);
                }
            }
        }
        canvas.restore();

        // Header: day labels and the all-day strip.
        canvas.save();
        canvas.clipRect(timeColumnWidth, 0, width, gridTop);
        fillPaint.setColor(HEADER_COLOR);
        canvas.drawRect(timeColumnWidth, 0, width, gridTop, fillPaint);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = first; i <= first + numberOfVisibleDays; i++) {
            float left = timeColumnWidth + origin.x + i * columnWidth;
            labelPaint.setColor(i == todayIndex ? TODAY_LABEL_COLOR : LABEL_COLOR);
            String label = dateTimeInterpreter.interpretDate(context, dayAt(i), numberOfVisibleDays);
            canvas.drawText(label == null ? "" : label, left + columnWidth / 2, centredBaseline(headerHeight / 2),
                    labelPaint);
        }
        for (List<EventRect> layout : layouts) {
            for (EventRect eventRect : layout) {
                if (eventRect.event.isAllDay()) {
                    drawEvent(canvas, eventRect);
                }
            }
        }
        canvas.restore();

        // Time column: hour labels.
        canvas.save();
        canvas.clipRect(0, gridTop, timeColumnWidth, height);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setColor(LABEL_COLOR);
        for (int hour = 0; hour < 24; hour++) {
            String label = dateTimeInterpreter.interpretTime(context, hour);
            canvas.drawText(label == null ? "" : label, timeColumnWidth - gap * 4,
                    hoursTop + hour * hourHeight + labelPaint.getTextSize(), labelPaint);
        }
        canvas.restore();

        // Corner: the month of the first visible day.
        canvas.save();
        canvas.clipRect(0, 0, timeColumnWidth, gridTop);
        fillPaint.setColor(HEADER_COLOR);
        canvas.drawRect(0, 0, timeColumnWidth, gridTop, fillPaint);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        String month = dateTimeInterpreter.interpretMonth(context, dayAt(first).getTime());
        canvas.drawText(month == null ? "" : month, timeColumnWidth / 2, centredBaseline(headerHeight / 2), labelPaint);
        canvas.restore();
    }

    private void drawEvent(Canvas canvas, EventRect eventRect) {
        RectF rect = eventRect.rect;
        if (rect.width() < 1 || rect.height() < 1) {
            return;
        }
        int color = eventRect.event.getColor() != 0 ? eventRect.event.getColor() : DEFAULT_EVENT_COLOR;
        fillPaint.setColor(color);
        canvas.drawRect(rect, fillPaint);

        if (eventView == null) {
            eventView = new EventView(getContext());
            eventView.setTextSize(TypedValue.COMPLEX_UNIT_SP, eventTextSizeSp);
        }
        eventView.bindEventData(eventRect.event);
        eventView.setTextColor(isLight(color) ? 0xDD000000 : Color.WHITE);
        eventView.drawInto(canvas, rect);
    }

    private static boolean isLight(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 150;
    }

    private float centredBaseline(float centreY) {
        return centreY - (labelPaint.descent() + labelPaint.ascent()) / 2;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // endregion

    // region Touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scrollDirection == SCROLL_HORIZONTAL) {
                float columnWidth = columnWidth();
                if (columnWidth > 0) {
                    origin.x = Math.round(origin.x / columnWidth) * columnWidth;
                }
                invalidate();
            }
            scrollDirection = SCROLL_NONE;
        }
        return handled || super.onTouchEvent(event);
    }

    /** Finds the event drawn at (x, y), topmost first, and tells the click listener. */
    private boolean handleTap(float x, float y) {
        float columnWidth = columnWidth();
        if (eventClickListener == null || columnWidth <= 0 || x < timeColumnWidth) {
            return false;
        }
        float gridTop = gridTop();
        boolean inHeader = y < gridTop;
        int index = (int) Math.floor((x - timeColumnWidth - origin.x) / columnWidth);
        List<EventRect> layout = getEventRectsForDay(dayAt(index));
        for (int i = layout.size() - 1; i >= 0; i--) {
            EventRect eventRect = layout.get(i);
            if (eventRect.event.isAllDay() == inHeader && eventRect.rect.contains(x, y)) {
                eventClickListener.onEventClick(eventRect.event, new RectF(eventRect.rect));
                return true;
            }
        }
        return false;
    }

    // endregion
}
