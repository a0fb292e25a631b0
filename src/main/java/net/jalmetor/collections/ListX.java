/*
 * A typed factory for a new, empty, mutable ArrayList.
 */
package net.jalmetor.collections;

import java.util.ArrayList;
import java.util.List;

public class ListX {

  public static <T> List<T> create() {
    return new ArrayList<T>();
  }
}
