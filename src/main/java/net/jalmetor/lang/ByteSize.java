package net.jalmetor.lang;

import static net.jalmetor.util.Units.*;

import java.math.BigDecimal;

/**
 * A number of bytes. The text form is a number with an optional unit b, k, m, g or t (with or
 * without a trailing b, any case, 1024-based), e.g. "100", "10k", "5MB", "1.5g".
 */
public class ByteSize {

  private final long bytes_;

  public ByteSize(long bytes) {
    bytes_ = bytes;
  }

  public ByteSize(String text) {
    String s = text.trim().toLowerCase();
    if (s.endsWith("b"))
      s = s.substring(0, s.length() - 1);
    long unit = 1;
    if (s.length() > 0) {
      int at = "kmgt".indexOf(s.charAt(s.length() - 1));
      if (at >= 0) {
        unit = new long[] { KILOBYTE, MEGABYTE, GIGABYTE, TERABYTE }[at];
        s = s.substring(0, s.length() - 1);
      }
    }
    try {
      bytes_ = new BigDecimal(s.trim()).multiply(BigDecimal.valueOf(unit)).longValue();
    } catch (NumberFormatException e) {
      throw new RuntimeException("invalid byte size '" + text + "'", e);
    }
  }

  public long inBytes() {
    return bytes_;
  }
}
