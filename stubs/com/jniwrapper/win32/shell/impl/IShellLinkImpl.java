package com.jniwrapper.win32.shell.impl;

import com.jniwrapper.Int;
import com.jniwrapper.Str;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.com.types.ClsCtx;

import java.util.Properties;

/**
 * Stand-in for JNIWrapper's COM shell link (Windows-only, served by no registry): the link's eight
 * fields held as text, which IPersistFileImpl loads from and saves to the .lnk path. Buffer
 * lengths and flags are ignored.
 */
public class IShellLinkImpl {
  private final Properties fields_ = new Properties();

  public IShellLinkImpl(ClsCtx context) {
  }

  /** The fields by name, for IPersistFileImpl. */
  public Properties getFields() {
    return fields_;
  }

  public void setAutoDelete(boolean autoDelete) {
  }

  /**
   * Does nothing in this stub, unlike the library, where it releases the underlying COM interface.
   */
  public void release() {
  }

  /**
   * The findData argument is ignored here, whereas IShellLink::GetPath on Windows fills a
   * WIN32_FIND_DATA structure for the link target when one is given.
   */
  public void getPath(Str path, Int maxLength, Object findData, UInt32 flags) {
    path.setValue(fields_.getProperty("path", ""));
  }

  public void getIconLocation(Str path, Int maxLength, Int index) {
    path.setValue(fields_.getProperty("iconLocation", ""));
    index.setValue(number("iconIndex"));
  }

  public Str getDescription(Int maxLength) {
    return new Str(fields_.getProperty("description", ""));
  }

  public UInt16 getHotkey() {
    return new UInt16(number("hotkey"));
  }

  public Str getArguments(Int maxLength) {
    return new Str(fields_.getProperty("arguments", ""));
  }

  public Str getWorkingDirectory(Int maxLength) {
    return new Str(fields_.getProperty("workingDirectory", ""));
  }

  public Int getShowCmd() {
    return new Int(number("showCmd"));
  }

  public void setPath(Str path) {
    fields_.setProperty("path", path.getValue());
  }

  public void setIconLocation(Str path, Int index) {
    fields_.setProperty("iconLocation", path.getValue());
    fields_.setProperty("iconIndex", String.valueOf(index.getValue()));
  }

  public void setDescription(Str description) {
    fields_.setProperty("description", description.getValue());
  }

  public void setArguments(Str arguments) {
    fields_.setProperty("arguments", arguments.getValue());
  }

  public void setWorkingDirectory(Str workingDirectory) {
    fields_.setProperty("workingDirectory", workingDirectory.getValue());
  }

  public void setHotkey(UInt16 hotkey) {
    fields_.setProperty("hotkey", String.valueOf(hotkey.getValue()));
  }

  public void setShowCmd(Int showCmd) {
    fields_.setProperty("showCmd", String.valueOf(showCmd.getValue()));
  }

  private long number(String name) {
    return Long.parseLong(fields_.getProperty(name, "0").trim());
  }
}
