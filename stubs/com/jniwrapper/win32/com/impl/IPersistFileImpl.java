package com.jniwrapper.win32.com.impl;

import com.jniwrapper.win32.automation.OleStr;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.shell.impl.IShellLinkImpl;
import com.jniwrapper.win32.stg.types.StgMode;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for JNIWrapper's COM IPersistFile on a shell link: the link is kept at its .lnk path as
 * a small properties text file (keys path, arguments, workingDirectory, description,
 * iconLocation, iconIndex, hotkey, showCmd) instead of the binary shell-link format.
 */
public class IPersistFileImpl {
  private final IShellLinkImpl link_;

  public IPersistFileImpl(IShellLinkImpl link) {
    link_ = link;
  }

  public void setAutoDelete(boolean autoDelete) {
  }

  public void release() {
  }

  public void load(OleStr fileName, StgMode mode) {
    try (Reader in = Files.newBufferedReader(Paths.get(fileName.getValue()), StandardCharsets.UTF_8)) {
      link_.getFields().clear();
      link_.getFields().load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void save(OleStr fileName, VariantBool remember) {
    try (Writer out = Files.newBufferedWriter(Paths.get(fileName.getValue()), StandardCharsets.UTF_8)) {
      link_.getFields().store(out, "shell link (stand-in format)");
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
