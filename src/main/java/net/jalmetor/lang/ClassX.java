package net.jalmetor.lang;

import java.lang.reflect.Field;

public class ClassX {

  public static String getShortName(String className) {
    return className.substring(className.lastIndexOf('.') + 1);
  }

  public static String getShortName(Class c) {
    return getShortName(c.getName());
  }

  /**
   * "" for a class in the default package.
   */
  public static String getPackageName(String className) {
    int dot = className.lastIndexOf('.');
    return dot < 0 ? "" : className.substring(0, dot);
  }

  /**
   * A declared field of any visibility in the class or its superclasses, or null.
   */
  public static Field getField(Class c, String name) {
    for (Class k = c; k != null; k = k.getSuperclass()) {
      for (Field field : k.getDeclaredFields()) {
        if (field.getName().equals(name))
          return field;
      }
    }
    return null;
  }
}
