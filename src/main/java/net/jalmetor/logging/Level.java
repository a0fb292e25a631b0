package net.jalmetor.logging;

/**
 * log4j's levels under the project's type. log4j compares levels by their int, so these act
 * exactly like its own constants.
 */
public class Level extends org.apache.log4j.Level {

  public static final Level ALL = new Level(ALL_INT, "ALL", 7);
  public static final Level TRACE = new Level(TRACE_INT, "TRACE", 7);
  public static final Level DEBUG = new Level(DEBUG_INT, "DEBUG", 7);
  public static final Level INFO = new Level(INFO_INT, "INFO", 6);
  public static final Level WARN = new Level(WARN_INT, "WARN", 4);
  public static final Level ERROR = new Level(ERROR_INT, "ERROR", 3);
  public static final Level FATAL = new Level(FATAL_INT, "FATAL", 0);

  protected Level(int level, String name, int syslogEquivalent) {
    super(level, name, syslogEquivalent);
  }
}
