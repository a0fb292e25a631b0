package net.jalmetor.logging;

/**
 * Makes loggers that log nothing.
 */
public class LogFactoryNoop extends LogFactory {

  Logger getLogger(String name) {
    return new Logger(null);
  }
}
