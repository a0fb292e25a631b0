package net.jalmetor.bean.converters;

/**
 * The typed form of AbstractConverter. It does not extend it: valueToString(T) and
 * valueToString(Object) would have the same erasure.
 */
public abstract class AbstractGenericConverter<T> {

  public abstract Class<?> getReturnedType();

  public abstract T stringToValue(Class<?> type, String value);

  public abstract String valueToString(T value);
}
