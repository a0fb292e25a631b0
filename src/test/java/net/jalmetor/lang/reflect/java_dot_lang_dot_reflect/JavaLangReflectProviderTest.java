/*
 * Checks that JavaLangReflectProvider describes a class given either its Class object or its name.
 * It covers the name, the signature, the modifiers both as bits and as a ModifierX set, and the
 * annotations; an unknown class name throws.
 */
package net.jalmetor.lang.reflect.java_dot_lang_dot_reflect;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Modifier;

import net.jalmetor.lang.ModifierX;
import net.jalmetor.lang.reflect.IClass;

import org.junit.jupiter.api.Test;

class JavaLangReflectProviderTest {
  @Test
  void describesClassesByClassOrName() {
    JavaLangReflectProvider provider = new JavaLangReflectProvider();
    IClass<String> string = provider.get(String.class);
    assertEquals("java.lang.String", string.getName());
    assertEquals("java.lang.String", string.getSignature());
    assertEquals(Modifier.PUBLIC | Modifier.FINAL, string.getModifiers());
    assertEquals(java.util.EnumSet.of(ModifierX.PUBLIC, ModifierX.FINAL), string.getModifierSet());
    assertFalse(string.isAnnotationPresent(Deprecated.class));

    // java.util.Observable is used because the JDK marks it @Deprecated, so exactly one annotation
    // is expected on it.
    IClass<?> observable = provider.get("java.util.Observable");
    assertTrue(observable.isAnnotationPresent(Deprecated.class));
    assertEquals(1, observable.getAnnotations().length);

    assertThrows(RuntimeException.class, () -> provider.get("x.y.Nope"));
  }
}
