package net.jalmetor.collections;

import java.lang.reflect.Array;
import java.util.Collection;

public class CollectionX {

  /**
   * An array of the given component type holding the elements in iteration order; cast the result,
   * e.g. to String[].
   */
  public static Object toArray(Collection c, Class componentType) {
    return c.toArray((Object[]) Array.newInstance(componentType, c.size()));
  }

  public static Object[] toObjectArray(Collection c, Class componentType) {
    return (Object[]) toArray(c, componentType);
  }
}
