/*
 * Maps the int modifier bits used by reflection to enum constants, so that a mask can be handled
 * as a set.
 */
package net.jalmetor.lang;

import java.lang.reflect.Modifier;
import java.util.EnumSet;
import java.util.Set;

/**
 * The flags of java.lang.reflect.Modifier as constants.
 */
public enum ModifierX {
  PUBLIC(Modifier.PUBLIC),
  PRIVATE(Modifier.PRIVATE),
  PROTECTED(Modifier.PROTECTED),
  STATIC(Modifier.STATIC),
  FINAL(Modifier.FINAL),
  SYNCHRONIZED(Modifier.SYNCHRONIZED),
  VOLATILE(Modifier.VOLATILE),
  TRANSIENT(Modifier.TRANSIENT),
  NATIVE(Modifier.NATIVE),
  INTERFACE(Modifier.INTERFACE),
  ABSTRACT(Modifier.ABSTRACT),
  STRICT(Modifier.STRICT);

  private final int flag_;

  private ModifierX(int flag) {
    flag_ = flag;
  }

  /**
   * The constants whose bit is set in modifiers, as from Class.getModifiers().
   */
  public static Set<ModifierX> getModifierSet(int modifiers) {
    // An EnumSet keeps the constants in declaration order. For example, Modifier.PUBLIC |
    // Modifier.STATIC gives {PUBLIC, STATIC}. Bits with no constant here are ignored.
    Set<ModifierX> result = EnumSet.noneOf(ModifierX.class);
    for (ModifierX m : values()) {
      if ((modifiers & m.flag_) != 0)
        result.add(m);
    }
    return result;
  }
}
