/*
 * Every level method goes through log(), which checks for a delegate and an enabled level before
 * any formatting. A disabled level therefore costs only that check.
 */
package net.jalmetor.logging;

/**
 * Facade over a log4j logger. Every level method takes the message first; "{}" placeholders in it
 * are filled left to right from the following arguments, and a trailing Throwable is logged as
 * the exception. A null delegate logs nothing.
 */
public class Logger {

  /**
   * Handing log4j the facade's class name lets it skip these frames and report the caller's
   * location.
   */
  private static final String FQCN = Logger.class.getName();

  private final org.apache.log4j.Logger delegate_;

  Logger(org.apache.log4j.Logger delegate) {
    delegate_ = delegate;
  }

  public void trace(Object... args) {
    log(Level.TRACE, args);
  }

  public void debug(Object... args) {
    log(Level.DEBUG, args);
  }

  public void info(Object... args) {
    log(Level.INFO, args);
  }

  public void warn(Object... args) {
    log(Level.WARN, args);
  }

  public void error(Object... args) {
    log(Level.ERROR, args);
  }

  public void fatal(Object... args) {
    log(Level.FATAL, args);
  }

  public void log(Level level, Object... args) {
    if (delegate_ == null || args.length == 0 || !delegate_.isEnabledFor(level))
      return;
    int count = args.length;
    Throwable t = null;
    // A Throwable counts only when it follows the message. A lone Throwable is logged as the
    // message itself.
    if (count > 1 && args[count - 1] instanceof Throwable) {
      t = (Throwable) args[count - 1];
      count--;
    }
    Object message = args[0];
    // A message with no arguments goes to log4j unchanged, without formatting or conversion to
    // String.
    if (count > 1)
      message = format(String.valueOf(args[0]), args, count);
    delegate_.log(FQCN, level, message, t);
  }

  private static String format(String pattern, Object[] args, int count) {
    StringBuilder result = new StringBuilder();
    int next = 1;
    int start = 0;
    int at;
    // Stops when either the arguments or the "{}" placeholders run out. Extra arguments are
    // dropped, and extra "{}" stay literal: ("a {} b {}", 1) gives "a 1 b {}".
    while (next < count && (at = pattern.indexOf("{}", start)) >= 0) {
      result.append(pattern, start, at).append(String.valueOf(args[next++]));
      start = at + 2;
    }
    return result.append(pattern.substring(start)).toString();
  }

  public boolean isTraceEnabled() {
    return delegate_ != null && delegate_.isTraceEnabled();
  }

  public boolean isDebugEnabled() {
    return delegate_ != null && delegate_.isDebugEnabled();
  }

  /**
   * Always log4j's root logger, whatever the delegate is, even for a logger that logs nothing.
   */
  public org.apache.log4j.Logger getRoot() {
    return org.apache.log4j.Logger.getRootLogger();
  }
}
