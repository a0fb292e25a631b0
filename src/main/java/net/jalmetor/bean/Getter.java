package net.jalmetor.bean;

/**
 * Reads one property of a bean. Failures come back unchecked.
 */
public interface Getter {

  Object get(Object bean);
}
