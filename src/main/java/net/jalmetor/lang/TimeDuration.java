/*
 * Parses duration text into a count of milliseconds and formats that count back. The constructor
 * consumes the text group by group with lookingAt, moving the region past each match, and sums the
 * groups. "forever" maps to Long.MAX_VALUE, which toString turns back into "forever". The readable
 * form splits the count into days, hours, minutes, seconds and milliseconds, never weeks or years.
 */
package net.jalmetor.lang;

import static net.jalmetor.util.Units.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A length of time: "forever", or an optional "-" followed by summed groups such as "1h30m",
 * "7d" or "1500ms" (units ms, s, m, h, d, w, y; a bare number is milliseconds).
 */
public class TimeDuration {

  private static final String FOREVER = "forever";
  private static final Pattern GROUP = Pattern.compile("\\s*(\\d+)(ms|s|m|h|d|w|y)?\\s*");

  private final long millis_;

  public TimeDuration(String text) {
    String s = text.trim().toLowerCase();
    if (s.equals(FOREVER)) {
      millis_ = Long.MAX_VALUE;
      return;
    }
    boolean negative = s.startsWith("-");
    if (negative)
      s = s.substring(1);
    Matcher m = GROUP.matcher(s);
    long sum = 0;
    int end = 0;
    // Each match must start at the region's start, so groups have to be adjacent, with optional
    // spaces between them. For example, "1500ms" adds 1500 × 1.
    while (m.lookingAt()) {
      sum += Long.parseLong(m.group(1)) * unit(m.group(2));
      end = m.end();
      m.region(end, s.length());
    }
    // end == 0 rejects text with no leading group. end < s.length() rejects leftover text: in
    // "5x", matching stops after "5".
    if (end == 0 || end < s.length())
      throw new RuntimeException("invalid time duration '" + text + "'");
    millis_ = negative ? -sum : sum;
  }

  private TimeDuration(long millis) {
    millis_ = millis;
  }

  private static long unit(String unit) {
    // A missing unit means milliseconds. "ms" must be caught before the switch, which looks only
    // at the first letter and would read it as minutes.
    if (unit == null || unit.equals("ms"))
      return 1;
    switch (unit.charAt(0)) {
      case 's': return MILLISECONDS_PER_SECOND;
      case 'm': return MILLISECONDS_PER_MINUTE;
      case 'h': return MILLISECONDS_PER_HOUR;
      case 'd': return MILLISECONDS_PER_DAY;
      case 'w': return MILLISECONDS_PER_WEEK;
      // Only "y" can reach this, since the pattern admits no other unit.
      default: return MILLISECONDS_PER_YEAR;
    }
  }

  public static TimeDuration fromSeconds(int seconds) {
    // The cast comes before the multiply, so large second counts do not overflow int.
    return new TimeDuration(seconds * (long) MILLISECONDS_PER_SECOND);
  }

  public long inMilliseconds() {
    return millis_;
  }

  public boolean greaterThan(TimeDuration that) {
    return millis_ > that.millis_;
  }

  /**
   * With humanReadable false the text is "forever" or "<n>ms"; either form parses back.
   */
  public String toString(boolean humanReadable) {
    if (millis_ == Long.MAX_VALUE)
      return FOREVER;
    if (!humanReadable)
      return millis_ + "ms";
    // Zero needs its own case because the loop below would write nothing for it.
    if (millis_ == 0)
      return "0ms";
    StringBuilder result = new StringBuilder(millis_ < 0 ? "-" : "");
    long rest = Math.abs(millis_);
    long[] units = { MILLISECONDS_PER_DAY, MILLISECONDS_PER_HOUR, MILLISECONDS_PER_MINUTE, MILLISECONDS_PER_SECOND, 1 };
    String[] names = { "d", "h", "m", "s", "ms" };
    for (int i = 0; i < units.length; i++) {
      // Units with a zero count are skipped. For example, one day plus 1500 ms gives "1d1s500ms",
      // which the constructor parses back.
      if (rest >= units[i]) {
        result.append(rest / units[i]).append(names[i]);
        rest %= units[i];
      }
    }
    return result.toString();
  }

  public String toString() {
    return toString(true);
  }

  public boolean equals(Object o) {
    return o instanceof TimeDuration && ((TimeDuration) o).millis_ == millis_;
  }

  public int hashCode() {
    return Long.hashCode(millis_);
  }
}
