package net.jalmetor.collections;

import java.util.HashSet;

public class HashSetX {

  /**
   * Reads back a set's toString(): "[a, b, c]" gives {a, b, c} and "[]" an empty set.
   */
  public static HashSet<String> createStringSet(String text) {
    HashSet<String> result = new HashSet<String>();
    String s = text.trim();
    if (s.startsWith("[") && s.endsWith("]"))
      s = s.substring(1, s.length() - 1);
    for (String element : s.split(","))
      if (element.trim().length() > 0)
        result.add(element.trim());
    return result;
  }
}
