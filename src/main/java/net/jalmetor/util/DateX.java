/*
 * Wraps a GregorianCalendar as a date-time value whose arithmetic and time-stripping methods build
 * a new DateX instead of changing this one, while asCalendar hands out a copy. Months are 1-based
 * at this class's boundary and are shifted to the calendar's 0-based months on the way in and out.
 * Values format and parse through one pattern with millisecond and zone-offset fields, and they
 * serialize as a bare millisecond count. equals compares the whole calendar, including its zone,
 * while compareTo compares only instants.
 */
package net.jalmetor.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.lang.ObjectX;
import net.jalmetor.lang.TimeDuration;

public class DateX implements Externalizable, Cloneable, Comparable<DateX>
{
    public static enum Meridian {AM,PM};
    public static final Meridian AM = Meridian.AM;
    public static final Meridian PM = Meridian.PM;
    /**
     * Backing calendar; the reference is fixed at construction, and only readExternal sets its
     * time afterwards.
     */
    private final GregorianCalendar delegate_;

    public static final Meridian[] MERIDIANS = { AM, PM };

    public DateX() {
        delegate_ = new GregorianCalendar();
    }

    /**
     * Combines the date fields of d with the time fields of t in the default zone, with
     * milliseconds zero. java.sql.Date.getYear() counts from 1900, so a value below 1900 gets 1900
     * added. The month gets 1 added because the target constructor subtracts it again.
     */
    public DateX(Date d, Time t) {
        this(
            (d.getYear()<1900) ? (d.getYear()+1900) : d.getYear(), // java.sql.Date year
            d.getMonth()+1,
            d.getDate(),
            t.getHours(),
            t.getMinutes(),
            t.getSeconds()
        );
    }

    public DateX(TimeZone tz) {
        delegate_ = new GregorianCalendar(tz);
    }

    /**
     * The instant is set first and the zone second, so the instant is kept and the fields are
     * recomputed in tz.
     */
    public DateX(long time, TimeZone tz) {
        delegate_ = new GregorianCalendar();
        delegate_.setTime(new java.util.Date(time));
        delegate_.setTimeZone(tz);
    }

    /**
     * Copies dx's calendar and then moves only the copy to tz at the same instant, so dx is
     * unchanged.
     */
    public DateX(DateX dx, TimeZone tz) {
        delegate_ = (GregorianCalendar) dx.delegate_.clone();
        delegate_.setTimeZone(tz);
    }

    public DateX(long time) {
        delegate_ = new GregorianCalendar();
        delegate_.setTime(new java.util.Date(time));
    }

    /**
     * Midnight of the given date in the default zone; month is 1-based, so 1 means January.
     */
    public DateX(int year, int month, int day) {
        delegate_ = new GregorianCalendar(year, month-1, day);
    }

    public DateX(int year, int month, int day, int hour, int min) {
        this(year, month, day, hour, min, (TimeZone)null);
    }

    public DateX(int year, int month, int day, int hour, int min, TimeZone tz) {
        this(year, month, day, hour, min, 0, tz);
    }

    public DateX(int year, int month, int day, int hour, int min, int sec) {
        this(year, month, day, hour, min, sec, (TimeZone)null);
    }

    /**
     * A null tz keeps the default zone. The zone is set before the fields so they are read in it,
     * and milliseconds are cleared because a new calendar starts with the current time's
     * milliseconds.
     */
    public DateX(int year, int month, int day, int hour, int min, int sec, TimeZone tz) {
        delegate_ = new GregorianCalendar();
        if (tz != null) {
            delegate_.setTimeZone(tz);
        }
        delegate_.set(year, month-1, day, hour, min, sec);
        delegate_.set(GregorianCalendar.MILLISECOND, 0);
    }

    /**
     * Clones c so that later changes to c don't reach this value.
     */
    public DateX(GregorianCalendar c) {
        delegate_ = (GregorianCalendar) c.clone();
    }

    public DateX(java.util.Date d) {
        delegate_ = new GregorianCalendar();
        delegate_.setTime(d);
    }

    /**
     * Parses with DATE_FORMAT; the resulting instant is held in the default zone, not in the
     * offset written in the string.
     */
    public DateX(String s) {
        this(parseDate(s));
    }

    public int getYear() {
        return delegate_.get(GregorianCalendar.YEAR);
    }

    /**
     * Truncates to a multiple of ten: 1987 gives 1980.
     */
    public int getDecade() {
        return (getYear() / 10) * 10;
    }

    public int getMonth() {
        return delegate_.get(GregorianCalendar.MONTH) + 1;
    }

    public int getDay() {
        return delegate_.get(GregorianCalendar.DATE);
    }

    public int getHour() {
        return delegate_.get(GregorianCalendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return delegate_.get(GregorianCalendar.MINUTE);
    }

    /** get seconds as integer between 0 and 59 */
    public int getSecond() {
        return delegate_.get(GregorianCalendar.SECOND);
    }

    /** get milliseconds as integer between 0 and 999 */
    public int getMillisecond() {
        return delegate_.get(GregorianCalendar.MILLISECOND);
    }

    /**
     * Adds the duration's milliseconds to the instant; the result is in the default zone, not this
     * value's zone.
     */
    public DateX add(TimeDuration duration) {
        return new DateX(getTimeInMillis() + duration.inMilliseconds());
    }

    /**
     * Works on a clone so this value is unchanged. Calendar.add carries overflow into larger
     * fields and clamps the day, so the 31st plus one month into a 30-day month gives the 30th.
     */
    private DateX add(int unit, int amount) {
        GregorianCalendar delegate = (GregorianCalendar) delegate_.clone();
        delegate.add(unit, amount);
        return new DateX(delegate);
    }

    public DateX addMonths(int months) {
        return add(GregorianCalendar.MONTH, months);
    }

    /**
     * Negates the count, so a negative argument moves forward.
     */
    public DateX subtractMonths(int months) {
        return addMonths(months*-1);
    }

    public DateX subtractDays(int dayCount) {
        return addDays(dayCount*-1);
    }

    public DateX addDays(int dayCount) {
        return add(GregorianCalendar.DATE, dayCount);
    }

    /**
     * Calendar.add with HOUR adds whole hours, the same as HOUR_OF_DAY would.
     */
    public DateX addHours(int hourCount) {
        return add(GregorianCalendar.HOUR, hourCount);
    }

    public DateX addMinutes(int minuteCount) {
        return add(GregorianCalendar.MINUTE, minuteCount);
    }

    /**
     * Formats in this value's own zone, so the offset in the text matches it and the String
     * constructor parses the text back to the same instant.
     */
    public String toString() {
        SimpleDateFormat df = getDateFormatter();
        df.setTimeZone(delegate_.getTimeZone());
        return df.format(asDate());
    }

    /**
     * The four comparisons first test calendar equality, which also checks zone and calendar
     * settings, then fall back to Calendar.before or after, which compare instants only. The
     * inclusive forms return true on equality and the strict forms return false.
     */
    public boolean beforeInclusive(DateX that) {
        if (delegate_.equals(that.delegate_)) {
            return true;
        }

        return delegate_.before(that.delegate_);
    }

    public boolean before(DateX that) {
        if (delegate_.equals(that.delegate_)) {
            return false;
        }

        return delegate_.before(that.delegate_);
    }

    public boolean after(DateX that) {
        if (delegate_.equals(that.delegate_)) {
            return false;
        }

        return delegate_.after(that.delegate_);
    }

    public boolean afterInclusive(DateX that) {
        if (delegate_.equals(that.delegate_)) {
            return true;
        }

        return delegate_.after(that.delegate_);
    }

    /**
     * The three SQL conversions all carry the full instant; none of them truncates time fields.
     */
    public Date asSqlDate() {
        return new Date(getTimeInMillis());
    }

    public Timestamp asSqlTimestamp() {
        return new Timestamp(getTimeInMillis());
    }

    public java.sql.Time asSqlTime() {
        return new java.sql.Time(getTimeInMillis());
    }

    /**
     * Calendar.getTime builds a new Date on each call, so callers can change it without touching
     * this value.
     */
    public java.util.Date asDate() {
        return delegate_.getTime();
    }

    public GregorianCalendar asCalendar() {
        return (GregorianCalendar) delegate_.clone();
    }

    /**
     * Hours 0 to 11 are AM and 12 to 23 are PM.
     */
    public Meridian getMeridian() {
        if (getHour() < 12) {
            return AM;
        }

        return PM;
    }

    /**
     * Maps 0 to 12 and 13 to 23 onto 1 to 11; 12 stays 12, so 12:30 reads as 12 PM.
     */
    public int getHourAs12Hour() {
        int hours = getHour();

        if (hours == 0) {
            return 12;
        }

        if (hours > 12) {
            return hours - 12;
        }

        return hours;
    }

    /** subtract that from this to yield the diff duration */
    public TimeDuration diff(DateX that) {
        // Subtracts that's instant from this one and hands the result to TimeDuration as text with
        // an ms suffix. If this is 1500 ms after that, the text is "1500ms"; the other way round
        // it is "-1500ms".
        return new TimeDuration(delegate_.getTimeInMillis() - that.delegate_.getTimeInMillis() + "ms");
    }

    /**
     * Difference between this and now.
     * @return the diff duration
     */
    public TimeDuration diff() {
        // Positive when this value lies in the future.
        return diff(new DateX());
    }

    /**
     * Only the instant is read, so the zone stays the default zone given by the no-arg
     * constructor.
     */
    public void readExternal(ObjectInput in) throws IOException {
        delegate_.setTimeInMillis(in.readLong());
    }

    /**
     * Writes the instant alone; the zone is not stored.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(delegate_.getTimeInMillis());
    }

    /**
     * Returns a new formatter on each call, because SimpleDateFormat keeps state and is not
     * thread-safe; the zone change in toString affects only that instance.
     */
    public static SimpleDateFormat getDateFormatter() {
        return new SimpleDateFormat(DATE_FORMAT);
    }

    /**
     * Any parse failure, including null input, is passed to ExceptionPropagator.wrap and the
     * result is thrown.
     */
    private static java.util.Date parseDate(String source) {
        try {
            return getDateFormatter().parse(source);
        } catch (Exception e) {
            throw ExceptionPropagator.wrap(e);
        }
    }

    /**
     * This is a compile-time constant, so the methods above can use it regardless of
     * initialization order.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS Z";

    public long getTimeInMillis() {
        return delegate_.getTimeInMillis();
    }

    public TimeZone getTimeZone() {
        return delegate_.getTimeZone();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public DateX subtract(TimeDuration duration) {
        return new DateX(getTimeInMillis() - duration.inMilliseconds());
    }

    /**
     * A java.util.Date matches by instant through Date.equals. A GregorianCalendar or DateX
     * matches through Calendar.equals, which also compares zone and settings, so two values at one
     * instant in different zones are unequal here even though compareTo returns 0.
     */
    public boolean equals(Object o) {
        if (o instanceof java.util.Date) {
            return o.equals(asDate());
        }

        if (o instanceof GregorianCalendar) {
            return o.equals(delegate_);
        }

        if (o instanceof DateX) {
            DateX that = (DateX) o;
            return this.delegate_.equals(that.delegate_);
        }

        return false;
    }

    /**
     * Keeps the year, month and day as seen in this value's zone and builds midnight of that date
     * in the default zone.
     */
    public DateX supressTime() {
        return new DateX(getYear(), getMonth(), getDay());
    }

    /**
     * Hashes the delegate alone, which keeps it consistent with equals for DateX arguments.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((delegate_ == null) ? 0 : delegate_.hashCode());
        return result;
    }

    /**
     * Today's date in the default zone with the given time and zero milliseconds.
     */
    public static DateX asTimeOnly(int hr, int min, int sec) {
        DateX base = new DateX();
        return new DateX(base.getYear(), base.getMonth(), base.getDay(), hr, min, sec);
    }

    /**
     * Skips nulls and returns null for no arguments or all nulls. after is strict, so of two
     * values at the same instant the earlier argument wins.
     */
    public static DateX getMostRecent(DateX... dxs) {
        DateX max = null;
        for (DateX dx: dxs) {
            if (dx != null && (max == null || dx.after(max))) {
                max = dx;
            }
        }

        return max;
    }

    /**
     * Same scan using before: nulls are skipped and ties keep the earlier argument.
     */
    public static DateX getOldest(DateX... dxs) {
        DateX min = null;
        for (DateX dx: dxs) {
            if (dx != null && (min == null || dx.before(min))) {
                min = dx;
            }
        }

        return min;
    }

    /**
     * Orders by instant only and ignores the zone.
     */
    public int compareTo(DateX that) {
        return ObjectX.compareTo(this.getTimeInMillis(), that.getTimeInMillis());
    }
}
