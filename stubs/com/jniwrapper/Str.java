package com.jniwrapper;

/**
 * Stand-in for JNIWrapper's native string buffer: a text with a maximum length; null is kept as
 * an empty text.
 */
public class Str {
  private String value_ = "";
  private final int maxLength_;

  public Str(int maxLength) {
    maxLength_ = maxLength;
  }

  public Str(String value) {
    setValue(value);
    maxLength_ = value_.length();
  }

  public int getMaxLength() {
    return maxLength_;
  }

  public String getValue() {
    return value_;
  }

  public void setValue(String value) {
    value_ = value == null ? "" : value;
  }
}
