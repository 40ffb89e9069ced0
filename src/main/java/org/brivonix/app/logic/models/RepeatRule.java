/*
 * Models a recurrence that Realm persists as a single RRULE text plus a random UUID key. No parsed
 * rule is cached, so each query (frequency, until date, date iterator) parses the text again with
 * biweekly's RecurrenceRuleScribe. The with* methods never modify this object. They parse the
 * current text, rebuild the Recurrence with one value replaced, and wrap the serialized result in
 * a new RepeatRule with a fresh id. serialize writes null whenever the built recurrence has no
 * frequency, so choosing NEVER anywhere ends in the never-repeating state.
 */
package org.brivonix.app.logic.models;

import android.content.res.Resources;
import android.text.TextUtils;

import biweekly.ICalVersion;
import biweekly.io.ParseContext;
import biweekly.io.TimezoneAssignment;
import biweekly.io.TimezoneInfo;
import biweekly.io.WriteContext;
import biweekly.io.scribe.property.RecurrenceRuleScribe;
import biweekly.parameter.ICalParameters;
import biweekly.property.RecurrenceRule;
import biweekly.util.DayOfWeek;
import biweekly.util.ICalDate;
import biweekly.util.Recurrence;
import biweekly.util.com.google.ical.compat.javautil.DateIterator;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

import org.brivonix.app.R;

/**
 * Stores a recurrence as RRULE text only. A null or empty string means the rule never repeats;
 * every query reparses the text.
 */
public class RepeatRule extends RealmObject {

    @PrimaryKey
    private String localId;
    private String rruleString;

    /**
     * Realm needs this no-argument constructor; it leaves both fields null, so until a value is
     * loaded the rule reads as never repeating.
     */
    public RepeatRule() {}

    /**
     * Goes through the frequency constructor: NEVER maps to a null Frequency, so serialize stores
     * null rather than text.
     */
    public static RepeatRule neverRepeatingRule() {
        return new RepeatRule(RepetitionFrequency.NEVER);
    }

    /**
     * The text is stored unchecked; it is first parsed when a query runs, so a malformed string
     * fails there and not here.
     */
    public RepeatRule(String rRule) {

        this.localId = UUID.randomUUID().toString();
        this.rruleString = rRule;
    }

    /**
     * Builds a rule with only a frequency and no until date; for NEVER the builder gets a null
     * frequency and serialize returns null.
     */
    public RepeatRule(RepetitionFrequency frequency) {

        this.localId = UUID.randomUUID().toString();
        this.rruleString = serialize(
                new Recurrence.Builder(frequency.toFrequency())
                        .build()
        );
    }

    public RepeatRule(RepetitionFrequency frequency, Date repeatUntil) {

        this.localId = UUID.randomUUID().toString();

        // A null or NEVER frequency stores an empty string here; it is read as never repeating,
        // like the null that the single-argument constructor produces.
        if (frequency == null || frequency == RepetitionFrequency.NEVER)
            this.rruleString = "";
        else
            this.rruleString = serialize(
                    new RecurrenceRule(
                            new Recurrence.Builder(frequency.toFrequency())
                                    .until(repeatUntil)
                                    .build()
                    )
            );
    }

    /**
     * Returns an Iterator over the dates of this rule, starting at from.
     * If until is set, all dates before it are skipped.
     *
     * @param from  the first date of the repetition
     * @param until the date to advance the iterator to, or null
     */
    public Iterator<Date> getUpcomingDateIterator(Date from, Date until) {

        // Parsed afresh on each call; null means the stored string is null or empty.
        RecurrenceRule rRule = getRecurrenceRule();

        // A non-repeating rule yields at most the from date, and only when it lies after until.
        // With from = 12 Jan and until = 10 Jan the result is [12 Jan]. With from = until = 10 Jan
        // the result is empty, since from is not after until. With until null, the single from
        // date is returned even if from is null.
        if (rRule == null) {// never repeats

            // return empty iterator or iterator containing only the from date

            if (until != null && (from == null || !from.after(until)))
                // return empty iterator
                return Collections.<Date>emptyList().iterator();

            // single date iterator -> return iterator containing from date
            return Collections.singletonList(from).iterator();
        }

        // Occurrences are computed in the device's default time zone, starting at from.
        DateIterator dateIterator = rRule.getDateIterator(from, TimeZone.getDefault());

        // advanceTo moves the iterator past dates earlier than until, so the caller sees only
        // occurrences from until on.
        if (until != null) dateIterator.advanceTo(until);

        return dateIterator;
    }


    /**
     * Compares the stored texts, not the parsed rules, so two texts that describe the same
     * recurrence in a different order of parts count as different. Null and empty both mean never
     * repeating and match each other.
     */
    @Override
    public boolean equals(Object obj) {

        if (super.equals(obj))
            return true;

        if (!(obj instanceof RepeatRule))
            return false;

        String otherRuleString = ((RepeatRule) obj).getRruleString();

        // Two null or empty strings are equal, because both rules never repeat.
        if (TextUtils.isEmpty(this.rruleString) && TextUtils.isEmpty(otherRuleString))
            // both rules never repeat
            return true;

        //noinspection SimplifiableIfStatement
        if (this.rruleString == null || !this.rruleString.equals(otherRuleString))
            return false;

        return true;
    }

    /**
     * Clears the until date and the week start on copies of both rules, then compares their texts.
     * A weekly rule with an until date therefore equals the same weekly rule without one. Two
     * never-repeating rules match because each copy becomes the never-repeating rule.
     */
    public boolean equalsIgnoringUntilDate(RepeatRule other) {

        RepeatRule thisUntilWeekStartSanitized = this.withUntilDate(null).withWeekstart(null);
        RepeatRule otherUntilWeekStartSanitized = other.withUntilDate(null).withWeekstart(null);

        return thisUntilWeekStartSanitized.equals(otherUntilWeekStartSanitized);
    }

    /**
     * Returns a new rule built from the parsed recurrence with only the until value replaced or
     * cleared. A never-repeating rule stays never repeating whatever date is passed. In the null
     * branch, the cast selects the ICalDate overload of until.
     */
    public RepeatRule withUntilDate(Date repeatUntilDateOrNull) {

        RecurrenceRule rRule = getRecurrenceRule();

        if (rRule == null) // never repeats
            return RepeatRule.neverRepeatingRule();

        if (repeatUntilDateOrNull == null)
            return new RepeatRule(this.serialize(
                    new Recurrence.Builder(rRule.getValue())
                            .until((ICalDate) null)
                            .build()));
        else
            return new RepeatRule(this.serialize(
                    new Recurrence.Builder(rRule.getValue())
                            .until(repeatUntilDateOrNull)
                            .build()));
    }

    /**
     * Copies the parsed recurrence with the week start replaced; null clears it, which
     * equalsIgnoringUntilDate relies on.
     */
    public RepeatRule withWeekstart(DayOfWeek weekStartOrNull) {

        RecurrenceRule rRule = getRecurrenceRule();

        if (rRule == null) // never repeats
            return RepeatRule.neverRepeatingRule();

        return new RepeatRule(this.serialize(
                new Recurrence.Builder(rRule.getValue())
                        .workweekStarts(weekStartOrNull)
                        .build()));

    }

    /**
     * For a repeating rule, only the frequency changes and parts such as until and week start are
     * kept. A non-repeating rule is rebuilt from the frequency alone. Passing NEVER gives a null
     * frequency, so serialize stores null and the result never repeats. newFrequency must not be
     * null, since both branches call toFrequency on it.
     */
    public RepeatRule withFrequency(RepetitionFrequency newFrequency) {

        RecurrenceRule rRule = this.getRecurrenceRule();

        if (rRule == null)
            return new RepeatRule(newFrequency);

        return new RepeatRule(this.serialize(
                new Recurrence.Builder(rRule.getValue())
                        .frequency(newFrequency.toFrequency())
                        .build()));
    }

    /**
     * Only DAILY to YEARLY have their own labels; SECONDLY, MINUTELY and HOURLY fall to the
     * undefined label. Each getFrequency call parses the text, so this parses it up to twice.
     */
    public String toString(Resources resources) {

        if (this.getFrequency() == RepetitionFrequency.NEVER)
            return resources.getString(R.string.general_repeat_never);

        switch (this.getFrequency()) {
            case DAILY:
                return resources.getString(R.string.general_repeat_daily);
            case WEEKLY:
                return resources.getString(R.string.general_repeat_weekly);
            case MONTHLY:
                return resources.getString(R.string.general_repeat_monthly);
            case YEARLY:
                return resources.getString(R.string.general_repeat_yearly);
            default:
                return resources.getString(R.string.general_repeat_undefined);
        }
    }

    /**
     * Returns null both for a non-repeating rule and for a repeating rule without an until date.
     */
    public Date getRepeatUntilDate() {
        RecurrenceRule rule = this.getRecurrenceRule();

        if (rule == null) return null;

        return rule.getValue().getUntil();
    }

    public boolean isRepeating() {
        return this.getFrequency() != RepetitionFrequency.NEVER;
    }

    /**
     * A parsed rule without a frequency also maps to NEVER, through fromFrequency.
     */
    public RepetitionFrequency getFrequency() {

        RecurrenceRule rRule = getRecurrenceRule();

        if (rRule == null)
            return RepetitionFrequency.NEVER;

        return RepetitionFrequency.fromFrequency(rRule.getValue().getFrequency());
    }

    public String getRruleString() {
        return rruleString;
    }

    /**
     * Returns a serialized {@link RecurrenceRule}
     */
    private String serialize(RecurrenceRule rule) {

        // A recurrence with no frequency, as built from NEVER, serializes to null, which every
        // reader here treats as never repeating.
        if (rule.getValue().getFrequency() == null)
            return null;

        RecurrenceRuleScribe scribe = new RecurrenceRuleScribe();

        // Writes iCalendar 2.0 text, with a time zone assignment built from the device's default
        // zone for date values such as until.
        return scribe.writeText(rule, new WriteContext(ICalVersion.V2_0, new TimezoneInfo(),
                new TimezoneAssignment(TimeZone.getDefault(), TimeZone.getDefault().toString())));

    }

    /**
     * Returns a serialized version of a {@link RecurrenceRule} with the given {@link Recurrence}.
     */
    private String serialize(Recurrence rule) {
        return serialize(new RecurrenceRule(rule));
    }

    private RecurrenceRule getRecurrenceRule() {

        // Null and empty both mean never repeating, so no parse is attempted.
        if (TextUtils.isEmpty(this.rruleString))
            return null;

        RecurrenceRuleScribe scribe = new RecurrenceRuleScribe();
        ParseContext context = new ParseContext();
        // Parsed as iCalendar 2.0, matching the version serialize writes.
        context.setVersion(ICalVersion.V2_0);

        return scribe.parseText(this.rruleString, null, new ICalParameters(), context);
    }
}
