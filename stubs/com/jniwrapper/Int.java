package com.jniwrapper;

/**
 * Stand-in for JNIWrapper's native int (the real library is Windows-only and served by no
 * registry): a plain holder for the value.
 */
public class Int {
  private long value_;

  public Int(long value) {
    value_ = value;
  }

  public long getValue() {
    return value_;
  }

  public void setValue(long value) {
    value_ = value;
  }
}
