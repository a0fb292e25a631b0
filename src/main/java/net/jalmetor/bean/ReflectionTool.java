package net.jalmetor.bean;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.jalmetor.lang.ExceptionPropagator;

/**
 * Sets and reads bean properties from text, and hands out one ClassHelper per class.
 */
public class ReflectionTool {

  private Map<Class, ClassHelper> classHelpers_ = new HashMap<Class, ClassHelper>();

  public ReflectionTool() {
    this(true);
  }

  /**
   * Text conversion is built in, so the flag, false where only class helpers are used, changes
   * nothing.
   */
  public ReflectionTool(boolean registerDefaultConverters) {
  }

  public synchronized ClassHelper getClassHelper(Class c) {
    ClassHelper helper = classHelpers_.get(c);
    if (helper == null) {
      helper = new ClassHelper(c);
      classHelpers_.put(c, helper);
    }
    return helper;
  }

  /**
   * Calls the one-argument setter set<name> (name matched ignoring case), preferring an overload
   * that takes a String. Otherwise the text is converted: booleans accept true, false, 0, 1, on
   * and off in any case, and other types go through their (String) constructor. An unknown
   * property or failed conversion throws.
   */
  public void setBeanProperty(Object bean, String name, String value) {
    Method setter = null;
    for (Method m : bean.getClass().getMethods()) {
      if (m.getName().equalsIgnoreCase("set" + name) && m.getParameterTypes().length == 1
        && !m.isBridge() && (setter == null || m.getParameterTypes()[0] == String.class))
        setter = m;
    }
    if (setter == null)
      throw new RuntimeException("no property " + name + " in " + bean.getClass().getName());
    ClassHelper.invoke(setter, bean, convert(setter.getParameterTypes()[0], value));
  }

  /**
   * The get<name> or is<name> value as text; null gives "".
   */
  public String getBeanPropertyAsString(Object bean, String name) {
    Getter getter = getClassHelper(bean.getClass()).getGetter(name);
    if (getter == null)
      throw new RuntimeException("no property " + name + " in " + bean.getClass().getName());
    Object value = getter.get(bean);
    return value == null ? "" : String.valueOf(value);
  }

  private static Object convert(Class<?> type, String value) {
    if (type == String.class)
      return value;
    if (type == boolean.class || type == Boolean.class) {
      String v = value.trim().toLowerCase();
      if (Arrays.asList("true", "1", "on").contains(v))
        return Boolean.TRUE;
      if (Arrays.asList("false", "0", "off").contains(v))
        return Boolean.FALSE;
      throw new RuntimeException("not a boolean: " + value);
    }
    // a primitive type is converted through its wrapper, e.g. int through Integer
    Class<?> valueType = MethodType.methodType(type).wrap().returnType();
    try {
      return valueType.getConstructor(String.class).newInstance(value);
    } catch (InvocationTargetException e) {
      throw ExceptionPropagator.wrap(e.getCause());
    } catch (Exception e) {
      throw ExceptionPropagator.wrap("unable to convert '" + value + "' to " + type.getName(), e);
    }
  }
}
