// Part of the stand-in for Android's calendar provider under the host (see CalendarProviderStandIn):
// turns one event row (DTSTART, DTEND or DURATION, RRULE, RDATE, EXDATE, time zone) into the begin
// and end times of its instances, as the provider's Instances table holds them.
package calendarprovider;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class Recurrences {

    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** Julian day of 1970-01-01, as android.text.format.Time counts days. */
    static final int EPOCH_JULIAN_DAY = 2440588;

    /** Guard against rules that never reach the asked range (e.g. a BYMONTHDAY no month has). */
    private static final int MAX_PERIODS = 200_000;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.ROOT);
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss", Locale.ROOT);

    private Recurrences() {
    }

    /** An RFC 5545 DURATION: whole days (calendar days in the event's zone) and seconds. */
    static final class Duration {
        final int sign;
        final long days;
        final long seconds;

        Duration(int sign, long days, long seconds) {
            this.sign = sign;
            this.days = days;
            this.seconds = seconds;
        }

        long addTo(long millis, ZoneId zone) {
            ZonedDateTime time = Instant.ofEpochMilli(millis).atZone(zone);
            return time.plusDays(sign * days).plusSeconds(sign * seconds).toInstant().toEpochMilli();
        }
    }

    /** Parses [+|-]P[nW][nD][T[nH][nM][nS]]; like Android's parser it also takes "P3600S". */
    static Duration parseDuration(String text) {
        String s = text.trim().toUpperCase(Locale.ROOT);
        int i = 0;
        int sign = 1;
        if (s.startsWith("-")) {
            sign = -1;
            i++;
        } else if (s.startsWith("+")) {
            i++;
        }
        if (i >= s.length() || s.charAt(i) != 'P') {
            throw new IllegalArgumentException("Invalid duration: " + text);
        }
        long days = 0;
        long seconds = 0;
        long number = -1;
        for (i++; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                number = (number < 0 ? 0 : number * 10) + (c - '0');
                continue;
            }
            if (c == 'T') {
                continue;
            }
            if (number < 0) {
                throw new IllegalArgumentException("Invalid duration: " + text);
            }
            switch (c) {
                case 'W': days += 7 * number; break;
                case 'D': days += number; break;
                case 'H': seconds += 3600 * number; break;
                case 'M': seconds += 60 * number; break;
                case 'S': seconds += number; break;
                default: throw new IllegalArgumentException("Invalid duration: " + text);
            }
            number = -1;
        }
        if (number >= 0) {
            throw new IllegalArgumentException("Invalid duration: " + text);
        }
        return new Duration(sign, days, seconds);
    }

    /** One RRULE: FREQ, INTERVAL, COUNT, UNTIL, BYDAY, BYMONTHDAY, BYMONTH, WKST (others are ignored). */
    static final class Rule {
        String freq;
        int interval = 1;
        Integer count;
        String until;
        /** Pairs of ordinal (0 = every) and day of week. */
        final List<int[]> byDay = new ArrayList<>();
        final List<Integer> byMonthDay = new ArrayList<>();
        final List<Integer> byMonth = new ArrayList<>();
        DayOfWeek weekStart = DayOfWeek.MONDAY;

        static Rule parse(String text) {
            Rule rule = new Rule();
            String body = text.trim();
            if (body.toUpperCase(Locale.ROOT).startsWith("RRULE:")) {
                body = body.substring("RRULE:".length());
            }
            for (String part : body.split(";")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                if (eq < 0) throw new IllegalArgumentException("Invalid recurrence rule: " + text);
                String name = part.substring(0, eq).trim().toUpperCase(Locale.ROOT);
                String value = part.substring(eq + 1).trim().toUpperCase(Locale.ROOT);
                switch (name) {
                    case "FREQ": rule.freq = value; break;
                    case "INTERVAL": rule.interval = Integer.parseInt(value); break;
                    case "COUNT": rule.count = Integer.parseInt(value); break;
                    case "UNTIL": rule.until = value; break;
                    case "WKST": rule.weekStart = dayOfWeek(value); break;
                    case "BYDAY":
                        for (String day : value.split(",")) {
                            String ordinal = day.substring(0, day.length() - 2);
                            rule.byDay.add(new int[]{ordinal.isEmpty() || ordinal.equals("+") ? 0 : Integer.parseInt(ordinal.replace("+", "")),
                                    dayOfWeek(day.substring(day.length() - 2)).getValue()});
                        }
                        break;
                    case "BYMONTHDAY":
                        for (String day : value.split(",")) rule.byMonthDay.add(Integer.parseInt(day));
                        break;
                    case "BYMONTH":
                        for (String month : value.split(",")) rule.byMonth.add(Integer.parseInt(month));
                        break;
                    // Parts not named above, such as BYHOUR, BYMINUTE and BYSECOND, are dropped
                    // here, so every instance keeps DTSTART's time of day. Android's recurrence
                    // processor uses those parts when it expands a rule.
                    default:
                        break;
                }
            }
            if (rule.freq == null || rule.interval < 1) {
                throw new IllegalArgumentException("Invalid recurrence rule: " + text);
            }
            switch (rule.freq) {
                case "SECONDLY": case "MINUTELY": case "HOURLY": case "DAILY": case "WEEKLY": case "MONTHLY": case "YEARLY":
                    break;
                default:
                    throw new IllegalArgumentException("Invalid recurrence rule: " + text);
            }
            return rule;
        }

        private static DayOfWeek dayOfWeek(String code) {
            switch (code) {
                case "MO": return DayOfWeek.MONDAY;
                case "TU": return DayOfWeek.TUESDAY;
                case "WE": return DayOfWeek.WEDNESDAY;
                case "TH": return DayOfWeek.THURSDAY;
                case "FR": return DayOfWeek.FRIDAY;
                case "SA": return DayOfWeek.SATURDAY;
                case "SU": return DayOfWeek.SUNDAY;
                default: throw new IllegalArgumentException("Invalid day of week: " + code);
            }
        }
    }

    static boolean isRecurring(String rrule, String rdate) {
        return (rrule != null && !rrule.trim().isEmpty()) || (rdate != null && !rdate.trim().isEmpty());
    }

    /**
     * Begin and end of each instance that overlaps [rangeBegin, rangeEnd], in order of begin, at
     * most max of them. All-day events are expanded in UTC, others in their own zone, keeping the
     * wall-clock time of DTSTART.
     */
    static List<long[]> expand(long dtstart, Long dtend, String duration, boolean allDay, String timezone,
                               String rrule, String rdate, String exdate,
                               long rangeBegin, long rangeEnd, int max) {
        ZoneId zone = allDay ? ZoneOffset.UTC : zoneOf(timezone);
        Duration length = duration == null || duration.trim().isEmpty() ? null : parseDuration(duration);
        List<long[]> instances = new ArrayList<>();

        if (!isRecurring(rrule, rdate)) {
            long end = dtend != null ? dtend : length != null ? length.addTo(dtstart, zone) : dtstart;
            if (dtstart <= rangeEnd && end >= rangeBegin) {
                instances.add(new long[]{dtstart, end});
            }
            return instances;
        }

        // An instance that begins before the range can still reach into it: keep begins from one
        // instance length (plus a day for DST and month lengths) before the range.
        long longest = length != null ? (length.days + 1) * DAY_MILLIS + length.seconds * 1000
                : dtend != null && dtend > dtstart ? dtend - dtstart : DAY_MILLIS;
        long keepFrom = rangeBegin < Long.MIN_VALUE + longest ? Long.MIN_VALUE : rangeBegin - longest;

        TreeSet<Long> begins = new TreeSet<>();
        if (rrule != null && !rrule.trim().isEmpty()) {
            for (String line : rrule.split("\n")) {
                if (!line.trim().isEmpty()) {
                    begins.addAll(ruleBegins(Rule.parse(line), dtstart, zone, allDay, keepFrom, rangeEnd, max));
                }
            }
        } else {
            begins.add(dtstart);
        }
        for (long date : parseDateList(rdate, zone)) {
            if (date <= rangeEnd) begins.add(date);
        }
        for (long date : parseDateList(exdate, zone)) {
            begins.remove(date);
        }

        for (long begin : begins) {
            long end;
            if (length != null) {
                end = length.addTo(begin, zone);
            } else if (dtend != null && dtend > dtstart) {
                end = begin + (dtend - dtstart);
            } else {
                end = allDay ? begin + DAY_MILLIS : begin;
            }
            if (begin <= rangeEnd && end >= rangeBegin) {
                instances.add(new long[]{begin, end});
                if (instances.size() >= max) break;
            }
        }
        return instances;
    }

    /**
     * Begins of one rule from DTSTART (which always counts as the first instance, RFC 5545) up to
     * the first one after rangeEnd, UNTIL or COUNT. Begins before keepFrom are counted (for COUNT)
     * but not kept; at most max are kept.
     */
    private static List<Long> ruleBegins(Rule rule, long dtstart, ZoneId zone, boolean allDay,
                                         long keepFrom, long rangeEnd, int max) {
        List<Long> begins = new ArrayList<>();
        ZonedDateTime start = Instant.ofEpochMilli(dtstart).atZone(zone);
        LocalDate startDate = start.toLocalDate();
        LocalTime timeOfDay = start.toLocalTime();
        Long until = rule.until == null ? null : parseUntil(rule.until, zone, allDay);

        if (dtstart >= keepFrom) begins.add(dtstart);
        int emitted = 1;
        if (dtstart > rangeEnd || (rule.count != null && emitted >= rule.count)) return begins;

        for (long k = 0; k < MAX_PERIODS; k++) {
            List<Long> candidates = new ArrayList<>();
            // Every candidate of a period begins at or after periodStart.
            long periodStart;
            switch (rule.freq) {
                case "SECONDLY":
                case "MINUTELY":
                case "HOURLY": {
                    long step = rule.freq.equals("SECONDLY") ? 1 : rule.freq.equals("MINUTELY") ? 60 : 3600;
                    ZonedDateTime time = start.plusSeconds(step * rule.interval * k);
                    periodStart = time.toInstant().toEpochMilli();
                    if (matchesFilters(rule, time.toLocalDate())) candidates.add(periodStart);
                    break;
                }
                case "DAILY": {
                    LocalDate date = startDate.plusDays(k * rule.interval);
                    periodStart = at(date, LocalTime.MIDNIGHT, zone);
                    if (matchesFilters(rule, date)) candidates.add(at(date, timeOfDay, zone));
                    break;
                }
                case "WEEKLY": {
                    int back = (startDate.getDayOfWeek().getValue() - rule.weekStart.getValue() + 7) % 7;
                    LocalDate weekStart = startDate.minusDays(back).plusWeeks(k * rule.interval);
                    periodStart = at(weekStart, LocalTime.MIDNIGHT, zone);
                    for (int d = 0; d < 7; d++) {
                        LocalDate date = weekStart.plusDays(d);
                        boolean day = rule.byDay.isEmpty()
                                ? date.getDayOfWeek() == startDate.getDayOfWeek()
                                : hasWeekday(rule, date.getDayOfWeek());
                        if (day && (rule.byMonth.isEmpty() || rule.byMonth.contains(date.getMonthValue()))) {
                            candidates.add(at(date, timeOfDay, zone));
                        }
                    }
                    break;
                }
                case "MONTHLY": {
                    LocalDate month = startDate.withDayOfMonth(1).plusMonths(k * rule.interval);
                    periodStart = at(month, LocalTime.MIDNIGHT, zone);
                    if (rule.byMonth.isEmpty() || rule.byMonth.contains(month.getMonthValue())) {
                        for (LocalDate date : monthDays(rule, month, startDate)) candidates.add(at(date, timeOfDay, zone));
                    }
                    break;
                }
                default: { // YEARLY
                    LocalDate year = startDate.withDayOfYear(1).plusYears(k * rule.interval);
                    periodStart = at(year, LocalTime.MIDNIGHT, zone);
                    List<LocalDate> dates = new ArrayList<>();
                    if (!rule.byDay.isEmpty() && rule.byMonth.isEmpty() && rule.byMonthDay.isEmpty()) {
                        dates.addAll(spanDays(rule, year, year.lengthOfYear()));
                    } else {
                        List<Integer> months = rule.byMonth.isEmpty()
                                ? Collections.singletonList(startDate.getMonthValue()) : rule.byMonth;
                        for (int m : months) dates.addAll(monthDays(rule, year.withMonth(m), startDate));
                    }
                    Collections.sort(dates);
                    for (LocalDate date : dates) candidates.add(at(date, timeOfDay, zone));
                    break;
                }
            }
            if (periodStart > rangeEnd || (until != null && periodStart > until)) return begins;
            for (long begin : candidates) {
                if (begin <= dtstart) continue;
                if (until != null && begin > until) return begins;
                if (begin > rangeEnd) return begins;
                emitted++;
                if (begin >= keepFrom) {
                    begins.add(begin);
                    if (begins.size() >= max) return begins;
                }
                if (rule.count != null && emitted >= rule.count) return begins;
            }
        }
        return begins;
    }

    private static boolean matchesFilters(Rule rule, LocalDate date) {
        if (!rule.byMonth.isEmpty() && !rule.byMonth.contains(date.getMonthValue())) return false;
        if (!rule.byMonthDay.isEmpty()) {
            int length = date.lengthOfMonth();
            boolean found = false;
            for (int v : rule.byMonthDay) {
                if ((v > 0 ? v : length + 1 + v) == date.getDayOfMonth()) found = true;
            }
            if (!found) return false;
        }
        return rule.byDay.isEmpty() || hasWeekday(rule, date.getDayOfWeek());
    }

    private static boolean hasWeekday(Rule rule, DayOfWeek day) {
        for (int[] entry : rule.byDay) {
            if (entry[1] == day.getValue()) return true;
        }
        return false;
    }

    /** Days of one month by BYMONTHDAY (and BYDAY as a filter), else BYDAY, else DTSTART's day. */
    private static List<LocalDate> monthDays(Rule rule, LocalDate firstOfMonth, LocalDate startDate) {
        List<LocalDate> dates = new ArrayList<>();
        int length = firstOfMonth.lengthOfMonth();
        if (!rule.byMonthDay.isEmpty()) {
            TreeSet<Integer> days = new TreeSet<>();
            for (int v : rule.byMonthDay) {
                int day = v > 0 ? v : length + 1 + v;
                if (day >= 1 && day <= length) days.add(day);
            }
            for (int day : days) {
                LocalDate date = firstOfMonth.withDayOfMonth(day);
                if (rule.byDay.isEmpty() || hasWeekday(rule, date.getDayOfWeek())) dates.add(date);
            }
        } else if (!rule.byDay.isEmpty()) {
            dates.addAll(spanDays(rule, firstOfMonth, length));
        } else if (startDate.getDayOfMonth() <= length) {
            // A month without DTSTART's day (the 31st, 29 February) has no instance (RFC 5545).
            dates.add(firstOfMonth.withDayOfMonth(startDate.getDayOfMonth()));
        }
        return dates;
    }

    /** Days of a span (month or year) named by BYDAY, with ordinals such as 2TU or -1FR. */
    private static List<LocalDate> spanDays(Rule rule, LocalDate first, int length) {
        TreeSet<LocalDate> dates = new TreeSet<>();
        for (int[] entry : rule.byDay) {
            List<LocalDate> matching = new ArrayList<>();
            for (int d = 0; d < length; d++) {
                LocalDate date = first.plusDays(d);
                if (date.getDayOfWeek().getValue() == entry[1]) matching.add(date);
            }
            int ordinal = entry[0];
            if (ordinal == 0) {
                dates.addAll(matching);
            } else {
                int index = ordinal > 0 ? ordinal - 1 : matching.size() + ordinal;
                if (index >= 0 && index < matching.size()) dates.add(matching.get(index));
            }
        }
        if (!rule.byMonth.isEmpty()) dates.removeIf(date -> !rule.byMonth.contains(date.getMonthValue()));
        return new ArrayList<>(dates);
    }

    private static long at(LocalDate date, LocalTime time, ZoneId zone) {
        return ZonedDateTime.of(date, time, zone).toInstant().toEpochMilli();
    }

    /**
     * UNTIL as a time: UTC with Z, floating in the event's zone, a bare date inclusive of that day
     * (its UTC midnight for all-day events).
     */
    private static long parseUntil(String value, ZoneId zone, boolean allDay) {
        if (value.length() == 8) {
            LocalDate date = LocalDate.parse(value, DATE);
            if (allDay) return date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            return date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1;
        }
        return parseDateTime(value, zone);
    }

    private static long parseDateTime(String value, ZoneId zone) {
        String v = value.trim().toUpperCase(Locale.ROOT);
        if (v.endsWith("Z")) {
            return LocalDateTime.parse(v.substring(0, v.length() - 1), DATE_TIME).toInstant(ZoneOffset.UTC).toEpochMilli();
        }
        if (v.length() == 8) {
            return LocalDate.parse(v, DATE).atStartOfDay(zone).toInstant().toEpochMilli();
        }
        return LocalDateTime.parse(v, DATE_TIME).atZone(zone).toInstant().toEpochMilli();
    }

    /** RDATE / EXDATE as the provider stores them: "[TZID;]value,value" (lines joined by \n). */
    private static List<Long> parseDateList(String text, ZoneId zone) {
        List<Long> dates = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) return dates;
        for (String line : text.split("\n")) {
            String values = line.trim();
            ZoneId lineZone = zone;
            int semicolon = values.indexOf(';');
            if (semicolon >= 0) {
                lineZone = zoneOf(values.substring(0, semicolon));
                values = values.substring(semicolon + 1);
            }
            for (String value : values.split(",")) {
                if (!value.trim().isEmpty()) dates.add(parseDateTime(value, lineZone));
            }
        }
        return dates;
    }

    static ZoneId zoneOf(String timezone) {
        if (timezone == null || timezone.isEmpty()) return ZoneOffset.UTC;
        return java.util.TimeZone.getTimeZone(timezone).toZoneId();
    }

    /** Julian day of a time in a zone, as Instances.START_DAY / END_DAY hold it. */
    static int julianDay(long millis, ZoneId zone) {
        return (int) (Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().toEpochDay() + EPOCH_JULIAN_DAY);
    }

    /** Minutes since midnight of a time in a zone, as Instances.START_MINUTE / END_MINUTE hold it. */
    static int minuteOfDay(long millis, ZoneId zone) {
        LocalTime time = Instant.ofEpochMilli(millis).atZone(zone).toLocalTime();
        return time.getHour() * 60 + time.getMinute();
    }

    /** Start of a Julian day in a zone. */
    static long julianDayStart(long julianDay, ZoneId zone) {
        return LocalDate.ofEpochDay(julianDay - EPOCH_JULIAN_DAY).atStartOfDay(zone).toInstant().toEpochMilli();
    }
}
