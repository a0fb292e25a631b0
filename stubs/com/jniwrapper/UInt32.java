package com.jniwrapper;

/**
 * Stand-in for JNIWrapper's native unsigned 32-bit integer. Only passed as flags, which the
 * stand-in shell link ignores.
 */
public class UInt32 {
  public UInt32(long value) {
  }
}
