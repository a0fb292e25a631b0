package com.jniwrapper;

/**
 * Stand-in for JNIWrapper's native unsigned 16-bit integer: keeps the low 16 bits of the value.
 */
public class UInt16 {
  private final long value_;

  public UInt16(long value) {
    value_ = value & 0xFFFF;
  }

  public long getValue() {
    return value_;
  }
}
