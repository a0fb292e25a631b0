package com.jniwrapper.win32.automation;

/**
 * Stand-in for JNIWrapper's OLE string: holds the text, here always a file path.
 */
public class OleStr {
  private final String value_;

  public OleStr(String value) {
    value_ = value;
  }

  public String getValue() {
    return value_;
  }
}
