package net.jalmetor.logging;

public class LoggerHelper {

  /**
   * Names the logger after the calling class.
   */
  public static Logger getLogger() {
    return LogFactory.getInstance().getLogger(new Throwable().getStackTrace()[1].getClassName());
  }

  public static Logger getLogger(Class c) {
    return LogFactory.getInstance().getLogger(c.getName());
  }
}
