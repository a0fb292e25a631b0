package net.jalmetor.collections;

import java.util.ArrayList;
import java.util.Map;

public class MapX {

  /**
   * Lowercases the String keys in place. The keys are copied first so the map can be changed while
   * they are walked.
   */
  public static void makeKeysLowercase(Map map) {
    for (Object key : new ArrayList(map.keySet())) {
      if (key instanceof String) {
        Object value = map.remove(key);
        map.put(((String) key).toLowerCase(), value);
      }
    }
  }
}
