package net.jalmetor.io;

import java.io.InputStream;

public class StreamHelper {

  /**
   * Closes the stream, ignoring null and any error.
   */
  public static void forcedClose(InputStream in) {
    try {
      if (in != null)
        in.close();
    } catch (Exception ignore) {
    }
  }
}
