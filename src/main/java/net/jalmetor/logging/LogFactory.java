package net.jalmetor.logging;

/**
 * Makes the loggers. A logger keeps the factory it was made by, so setInstance() affects only
 * classes whose loggers are made after it.
 */
public class LogFactory {

  private static LogFactory instance_ = new LogFactory();

  public static void setInstance(LogFactory factory) {
    instance_ = factory;
  }

  static LogFactory getInstance() {
    return instance_;
  }

  Logger getLogger(String name) {
    return new Logger(org.apache.log4j.Logger.getLogger(name));
  }
}
