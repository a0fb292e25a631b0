package net.jalmetor.io;

import java.io.Closeable;

public class StreamHelper {

  /**
   * Closes the stream, ignoring null and any error.
   */
  public static void forcedClose(Closeable in) {
    try {
      if (in != null)
        in.close();
    } catch (Exception ignore) {
    }
  }
}
