package com.jniwrapper.win32.registry;

/**
 * Stand-in for JNIWrapper's registry value type: a Windows REG_* type code with a name. Types
 * compare by code, so DWORD equals DWORD_LITTLE_ENDIAN as in the Windows headers.
 */
public class RegistryKeyType {
  public static final RegistryKeyType NONE = new RegistryKeyType(0, "NONE");
  public static final RegistryKeyType SZ = new RegistryKeyType(1, "SZ");
  public static final RegistryKeyType EXPAND_SZ = new RegistryKeyType(2, "EXPAND_SZ");
  public static final RegistryKeyType BINARY = new RegistryKeyType(3, "BINARY");
  public static final RegistryKeyType DWORD = new RegistryKeyType(4, "DWORD");
  public static final RegistryKeyType DWORD_LITTLE_ENDIAN = new RegistryKeyType(4, "DWORD_LITTLE_ENDIAN");
  public static final RegistryKeyType DWORD_BIG_ENDIAN = new RegistryKeyType(5, "DWORD_BIG_ENDIAN");
  public static final RegistryKeyType LINK = new RegistryKeyType(6, "LINK");
  public static final RegistryKeyType MULTI_SZ = new RegistryKeyType(7, "MULTI_SZ");
  public static final RegistryKeyType RESOURCE_LIST = new RegistryKeyType(8, "RESOURCE_LIST");
  public static final RegistryKeyType FULL_RESOURCE_DESCRIPTOR = new RegistryKeyType(9, "FULL_RESOURCE_DESCRIPTOR");

  private static final RegistryKeyType[] ALL = {NONE, SZ, EXPAND_SZ, BINARY, DWORD, DWORD_BIG_ENDIAN,
      LINK, MULTI_SZ, RESOURCE_LIST, FULL_RESOURCE_DESCRIPTOR};

  private final int code_;
  private final String name_;

  private RegistryKeyType(int code, String name) {
    code_ = code;
    name_ = name;
  }

  /** The type with this name, as the stand-in's registry file holds it. */
  static RegistryKeyType parse(String name) {
    for (RegistryKeyType type : ALL) {
      if (type.name_.equalsIgnoreCase(name)) {
        return type;
      }
    }
    throw new IllegalArgumentException("unknown registry type " + name);
  }

  /** The type as the registry keeps it, by code: DWORD_LITTLE_ENDIAN reads back as DWORD. */
  static RegistryKeyType stored(RegistryKeyType type) {
    for (RegistryKeyType known : ALL) {
      if (known.equals(type)) {
        return known;
      }
    }
    return type;
  }

  public boolean equals(Object o) {
    return o instanceof RegistryKeyType && ((RegistryKeyType) o).code_ == code_;
  }

  public int hashCode() {
    return code_;
  }

  public String toString() {
    return name_;
  }
}
