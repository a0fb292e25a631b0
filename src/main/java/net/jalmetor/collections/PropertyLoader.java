/*
 * Reads one properties file, from a directory or the classpath, into a PropertiesX the caller
 * supplies. Keys already there stay unless the file sets them again.
 */
package net.jalmetor.collections;

import java.io.IOException;
import java.io.InputStream;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.newfile.Directory;
import net.jalmetor.newfile.File;

public class PropertyLoader {

  /**
   * Loads <dir>/<baseName>.properties. Without a directory the classpath resource
   * <baseName>.properties is read instead. A missing file or resource throws.
   */
  public static void loadProperties(Directory dir, String baseName, PropertiesX into) {
    String name = baseName + ".properties";
    InputStream in;
    if (dir == null) {
      in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
      if (in == null)
        throw new RuntimeException("classpath resource " + name + " not found");
    } else
      in = new File(dir, name).createInputStream();
    // The stream is closed whether or not loading succeeds. A read failure comes out unchecked.
    try {
      try {
        into.load(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw ExceptionPropagator.wrap(e);
    }
  }
}
