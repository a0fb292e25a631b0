package com.jniwrapper.win32.registry;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for JNIWrapper's view of one key's values: read and written by name (case-insensitive),
 * each change saved at once.
 */
public class RegistryKeyValues {
  private final RegistryKey key_;

  RegistryKeyValues(RegistryKey key) {
    key_ = key;
  }

  public int size() {
    return key_.node().values.size();
  }

  /** A snapshot, so values may be removed while it is walked. */
  public Collection<RegistryValueEntry> getEntries() {
    return new ArrayList<RegistryValueEntry>(key_.node().values.values());
  }

  /** The value itself (String, Long or byte[]), or null if there is none of that name. */
  public Object get(Object name) {
    RegistryValueEntry entry = key_.node().values.get(name.toString());
    return entry == null ? null : entry.getValue();
  }

  public void remove(Object name) {
    key_.node().values.remove(name.toString());
    RegistryKey.save();
  }

  /** The type follows the value: a String is SZ, a Number DWORD, a byte[] BINARY. */
  public void put(Object name, Object value) {
    put(name.toString(), value, value instanceof Number ? RegistryKeyType.DWORD
        : value instanceof byte[] ? RegistryKeyType.BINARY : RegistryKeyType.SZ);
  }

  public void put(String name, Object value, RegistryKeyType type) {
    if (value instanceof Number) {
      value = ((Number) value).longValue();
    } else if (value instanceof String && ((String) value).matches("(?s).*[\t\r\n].*")) {
      throw new IllegalArgumentException("the stand-in registry file cannot hold tabs or line breaks in " + name);
    }
    key_.node().values.put(name, new RegistryValueEntry(name, RegistryKeyType.stored(type), value));
    RegistryKey.save();
  }

  /** One named value with its type. */
  public static class RegistryValueEntry {
    private final String name_;
    private final RegistryKeyType type_;
    private final Object value_;

    RegistryValueEntry(String name, RegistryKeyType type, Object value) {
      name_ = name;
      type_ = type;
      value_ = value;
    }

    public Object getKey() {
      return name_;
    }

    public RegistryKeyType getType() {
      return type_;
    }

    public Object getValue() {
      return value_;
    }
  }
}
