package com.jniwrapper.win32.ole;

/**
 * Stand-in for JNIWrapper's OLE functions; there is no COM to initialize off Windows.
 */
public class OleFunctions {
  public static void oleInitialize() {
  }
}
