package net.jalmetor.lang;

public class StringX {

  public static boolean isBlank(String s) {
    return s == null || s.trim().length() == 0;
  }

  /**
   * Pads with spaces to width; a longer string is cut only when truncate is set.
   */
  public static String padRight(String s, int width, boolean truncate) {
    if (s.length() >= width)
      return truncate ? s.substring(0, width) : s;
    StringBuilder result = new StringBuilder(s);
    while (result.length() < width)
      result.append(' ');
    return result.toString();
  }

  public static boolean startsWith(String s, String prefix, boolean caseSensitive) {
    return s.regionMatches(!caseSensitive, 0, prefix, 0, prefix.length());
  }

  /**
   * Replaces every occurrence literally.
   */
  public static String replace(String s, String from, String to) {
    return s.replace(from, to);
  }

  public static String getFirstLine(String s) {
    int end = s.indexOf('\n');
    int cr = s.indexOf('\r');
    if (cr >= 0 && (end < 0 || cr < end))
      end = cr;
    return end < 0 ? s : s.substring(0, end);
  }

  /**
   * Two lower-case hex digits.
   */
  public static String byteToHexString(byte b) {
    return Character.forDigit((b >> 4) & 0xf, 16) + "" + Character.forDigit(b & 0xf, 16);
  }

  /**
   * The first count bytes as lower-case hex, no separators.
   */
  public static String arrayToHexString(byte[] b, int count) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < count; i++)
      result.append(byteToHexString(b[i]));
    return result.toString();
  }
}
