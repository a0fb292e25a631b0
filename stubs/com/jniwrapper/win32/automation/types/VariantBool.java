package com.jniwrapper.win32.automation.types;

/**
 * Stand-in for JNIWrapper's VARIANT_BOOL; nothing in the stand-in sets it, so it reads false.
 */
public class VariantBool {
  public boolean getBooleanValue() {
    return false;
  }
}
