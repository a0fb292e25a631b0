package com.jniwrapper.win32.com.types;

/**
 * Stand-in for JNIWrapper's COM class context; the stand-in creates every object in process.
 */
public class ClsCtx {
  public static final ClsCtx INPROC_SERVER = new ClsCtx();

  private ClsCtx() {
  }
}
