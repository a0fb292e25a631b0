package net.jalmetor.text;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A DateFormat for one pattern that may be shared between threads: each thread formats and
 * parses with its own SimpleDateFormat.
 */
public class ThreadSafeSimpleDateFormat extends DateFormat {

  private final ThreadLocal<SimpleDateFormat> format_;

  public ThreadSafeSimpleDateFormat(final String pattern) {
    SimpleDateFormat prototype = new SimpleDateFormat(pattern);
    // DateFormat's own equals, hashCode and clone use these fields.
    calendar = prototype.getCalendar();
    numberFormat = prototype.getNumberFormat();
    format_ = new ThreadLocal<SimpleDateFormat>() {
      protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat(pattern);
      }
    };
  }

  public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
    return format_.get().format(date, toAppendTo, fieldPosition);
  }

  public Date parse(String source, ParsePosition pos) {
    return format_.get().parse(source, pos);
  }
}
