package com.jniwrapper.win32.stg.types;

/**
 * Stand-in for JNIWrapper's STGM access mode; the stand-in shell link reads and writes plain files
 * whatever the mode.
 */
public class StgMode {
  public StgMode(int mode) {
  }
}
