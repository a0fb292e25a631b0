package net.jalmetor.collections;

import java.util.HashMap;

/**
 * A HashMap whose String keys are lowercased on put, get, containsKey and remove. Other keys are
 * used as they are.
 */
public class CaseInsensitiveMapWrapper<K, V> extends HashMap<K, V> {

  public V put(K key, V value) {
    return super.put((K) lower(key), value);
  }

  public V get(Object key) {
    return super.get(lower(key));
  }

  public boolean containsKey(Object key) {
    return super.containsKey(lower(key));
  }

  public V remove(Object key) {
    return super.remove(lower(key));
  }

  private static Object lower(Object key) {
    return key instanceof String ? ((String) key).toLowerCase() : key;
  }
}
