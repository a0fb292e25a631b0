package net.jalmetor.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

/**
 * Copies bytes from in to out until the end of in or an error, then closes both, so that the
 * other side of a socket sees the end too.
 */
public class Pipe implements Runnable {

  private static final Logger logger = LoggerHelper.getLogger();

  private final InputStream in_;
  private final OutputStream out_;

  public Pipe(InputStream in, OutputStream out) {
    in_ = in;
    out_ = out;
  }

  public void run() {
    byte[] buffer = new byte[8192];
    try {
      int count;
      while ((count = in_.read(buffer)) >= 0) {
        out_.write(buffer, 0, count);
        out_.flush();
      }
    } catch (IOException e) {
      logger.debug("pipe ended: {}", e.toString());
    } finally {
      try {
        out_.close();
      } catch (IOException ignore) {
      }
      StreamHelper.forcedClose(in_);
    }
  }
}
