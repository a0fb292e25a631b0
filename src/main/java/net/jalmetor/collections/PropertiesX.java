package net.jalmetor.collections;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.newfile.File;

public class PropertiesX extends Properties {

  public void save(File file, String comment) {
    try {
      OutputStream out = new FileOutputStream(file.asFile());
      try {
        store(out, comment);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw ExceptionPropagator.wrap(e);
    }
  }

  /**
   * Replaces each ${name} in text with vars.get(name), in one left-to-right pass; replaced text is
   * not scanned again. An unknown name is kept as it is when keepUnknown is set, else dropped. A
   * null text gives null.
   */
  public static String processStringForVariables(Map vars, String text, boolean keepUnknown) {
    if (text == null)
      return null;
    StringBuilder result = new StringBuilder();
    int pos = 0;
    for (;;) {
      int start = text.indexOf("${", pos);
      int end = start < 0 ? -1 : text.indexOf('}', start + 2);
      if (end < 0)
        break;
      result.append(text, pos, start);
      Object value = vars.get(text.substring(start + 2, end));
      if (value != null)
        result.append(value);
      else if (keepUnknown)
        result.append(text, start, end + 1);
      pos = end + 1;
    }
    return result.append(text.substring(pos)).toString();
  }
}
