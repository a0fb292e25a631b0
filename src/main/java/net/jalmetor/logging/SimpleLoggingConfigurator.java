/*
 * Attaches log4j appenders to the root logger: one that writes to the console and one that writes
 * a new file for each run. Both use the same pattern layout. Each call adds a new appender
 * instance, so calling a method twice writes every line twice.
 */
package net.jalmetor.logging;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;

import net.jalmetor.file.FileX;
import net.jalmetor.file.TimestampedFilenameHelper;
import net.jalmetor.lang.ClassX;
import net.jalmetor.lang.ExceptionPropagator;

public class SimpleLoggingConfigurator {

  /**
   * The layout is a millisecond timestamp, the level padded to five characters, the thread name,
   * the logger name, the message and a line break.
   */
  private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p [%t] %c - %m%n";

  /**
   * Writes to the console; the root level becomes INFO, so debug lines need a lower level set.
   */
  public void addConsoleAppender() {
    org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
    root.addAppender(new ConsoleAppender(new PatternLayout(PATTERN)));
    root.setLevel(Level.INFO);
  }

  /**
   * Each run writes logs/<calling class>-<timestamp>.log.
   */
  public void addStandardHouseKeepingAppenders() {
    FileX logs = new FileX("logs");
    // The directory is relative to the working directory.
    logs.makeDirectories();
    // Frame 1 is the direct caller, so the file is named after the class that called this method.
    String tool = ClassX.getShortName(new Throwable().getStackTrace()[1].getClassName());
    FileX file = new FileX(logs, tool + "-" + TimestampedFilenameHelper.getFileSystemCompatibleTimestamp() + ".log");
    try {
      org.apache.log4j.Logger.getRootLogger().addAppender(new FileAppender(new PatternLayout(PATTERN), file.getPath()));
    } catch (IOException e) {
      // Rethrows unchecked the IOException that FileAppender raises when it cannot open the file.
      throw ExceptionPropagator.wrap(e);
    }
  }
}
