/*
 * Shared constants for converting units of time, weight, storage size and distance.
 */
package net.jalmetor.util;

public interface Units
{
    public static final int MILLISECONDS_PER_SECOND =        1000;
    public static final int SECONDS_PER_MINUTE =             60;
    public static final int MINUTES_PER_HOUR =               60;
    public static final int HOURS_PER_DAY =                  24;
    public static final int DAYS_PER_WEEK =                  7;
    public static final int OUNCES_PER_POUND =               16;
    public static final long MILLISECONDS_PER_MINUTE =       60 * 1000L;
    public static final long MILLISECONDS_PER_HOUR =         60 * 60 * 1000L;
    public static final long MILLISECONDS_PER_DAY =          24 * 60 * 60 * 1000L;
    public static final long MILLISECONDS_PER_WEEK =         7 * 24 * 60 * 60 * 1000L;
    /**
     * Uses a 365.25-day year: 1461 days × 86,400,000 ms / 4 = 31,557,600,000 ms. The 1000L makes
     * the product long before the division.
     */
    public static final long MILLISECONDS_PER_YEAR =        (365*4 + 1)* 24 * 60 * 60 * 1000L / 4;

    // NB including rough leap day correction

    public static final int KILOBYTE = 0x400;
    public static final int MEGABYTE = KILOBYTE * KILOBYTE;
    /**
     * KILOBYTE * MEGABYTE is computed in int as 2^30, which still fits before widening. TERABYTE
     * multiplies by the long GIGABYTE, so 2^40 is computed in long.
     */
    public static final long GIGABYTE = KILOBYTE * MEGABYTE;
    public static final long TERABYTE = KILOBYTE * GIGABYTE;

    public static final int FEET_PER_MILE = 5280;
}
