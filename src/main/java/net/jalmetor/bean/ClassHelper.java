package net.jalmetor.bean;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.jalmetor.lang.ClassX;
import net.jalmetor.lang.ExceptionPropagator;

/**
 * Field and method lookups on one class; they return null where nothing matches. Get one from
 * ReflectionTool.getClassHelper.
 */
public class ClassHelper {

  private final Class<?> class_;

  ClassHelper(Class<?> c) {
    class_ = c;
  }

  /**
   * A field of any visibility, declared here or in a superclass.
   */
  public Field getField(String name) {
    return ClassX.getField(class_, name);
  }

  public Method getMethod(String name) {
    return getMethod(name, new Class[0]);
  }

  /**
   * The public method, inherited ones included, with exactly these parameter types.
   */
  public Method getMethod(String name, Class[] paramTypes) {
    try {
      return class_.getMethod(name, paramTypes);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /**
   * The public method with this name and number of parameters. staticOnly skips instance methods;
   * throwIfNotFound throws instead of returning null.
   */
  public Method getMethod(String name, int paramCount, boolean staticOnly,
    boolean throwIfNotFound) {
    for (Method m : class_.getMethods()) {
      if (m.getName().equals(name) && m.getParameterTypes().length == paramCount && !m.isBridge()
        && (!staticOnly || Modifier.isStatic(m.getModifiers())))
        return m;
    }
    if (throwIfNotFound)
      throw new RuntimeException("no method " + name + " with " + paramCount + " parameters in "
        + class_.getName());
    return null;
  }

  /**
   * A Getter over get<Name>() or is<Name>(), or null when the class has neither.
   */
  public Getter getGetter(String propertyName) {
    String suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
    Method m = getMethod("get" + suffix);
    if (m == null)
      m = getMethod("is" + suffix);
    if (m == null)
      return null;
    final Method method = m;
    return new Getter() {
      public Object get(Object bean) {
        return invoke(method, bean);
      }
    };
  }

  /**
   * Rethrows what the method itself threw, unwrapped from the InvocationTargetException.
   */
  static Object invoke(Method method, Object target, Object... args) {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw ExceptionPropagator.wrap(e.getCause());
    } catch (IllegalAccessException e) {
      throw ExceptionPropagator.wrap(e);
    }
  }
}
