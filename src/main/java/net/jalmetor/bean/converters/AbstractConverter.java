package net.jalmetor.bean.converters;

/**
 * Converts between text and values of one type. The parameter is Class<?> so that subclasses
 * declaring either Class<?> or a raw Class override it.
 */
public abstract class AbstractConverter {

  public abstract Class<?> getReturnedType();

  public abstract Object stringToValue(Class<?> type, String value);

  public String valueToString(Object value) {
    return String.valueOf(value);
  }
}
