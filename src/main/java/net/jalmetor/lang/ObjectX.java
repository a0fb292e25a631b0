/*
 * A three-way comparison of two longs: negative, zero or positive.
 */
package net.jalmetor.lang;

public class ObjectX {

  public static int compareTo(long a, long b) {
    return Long.compare(a, b);
  }
}
