/*
 * Each pattern in PATTERNS is tried in order with a new strict SimpleDateFormat. The first one
 * that consumes the whole trimmed text gives the result, as epoch milliseconds.
 */
package net.jalmetor.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses a date and time written in any of several common forms; the first pattern that matches
 * the whole text wins.
 */
public class UberDateParser {

  private static final String[] PATTERNS = {
    "yyyy-MM-dd HH:mm:ss.SSS Z",
    "yyyy-MM-dd HH:mm:ss",
    "yyyy-MM-dd HH:mm",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd",
    "MM/dd/yyyy HH:mm",
    "MM/dd/yyyy",
  };

  public static class DateTime {
    private final long millis_;

    DateTime(long millis) {
      millis_ = millis;
    }

    public long inMillis() {
      return millis_;
    }
  }

  public DateTime parseDateTime(String text) {
    String s = text.trim();
    for (String pattern : PATTERNS) {
      SimpleDateFormat format = new SimpleDateFormat(pattern);
      // Non-lenient parsing rejects 2024-02-30 instead of rolling it over to March 1.
      format.setLenient(false);
      ParsePosition pos = new ParsePosition(0);
      Date date = format.parse(s, pos);
      // Parsing may stop early and still return a date. For example, "2024-02-29 23:59" against
      // "yyyy-MM-dd" stops at index 10 of 16, so the pattern is rejected.
      if (date != null && pos.getIndex() == s.length())
        return new DateTime(date.getTime());
    }
    // The message quotes the input as given, before trimming.
    throw new RuntimeException("unrecognized date '" + text + "'");
  }
}
