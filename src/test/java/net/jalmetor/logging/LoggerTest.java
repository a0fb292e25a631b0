/*
 * Checks the project Logger facade over log4j. A capturing appender collects the events so that
 * message formatting, throwable attachment and level filtering can be asserted, and LogFactoryNoop
 * gives a logger that emits nothing. A second test checks that adding the standard housekeeping
 * appenders leaves a ten-day-old backup file in logs in place.
 */
package net.jalmetor.logging;

import static net.jalmetor.util.Units.MILLISECONDS_PER_DAY;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.jalmetor.file.FileX;
import net.jalmetor.file.TimestampedFilenameHelper;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class LoggerTest {

  final List<LoggingEvent> events = new ArrayList<LoggingEvent>();

  @Test
  void formatsPlaceholdersAndAttachesTrailingThrowable() {
    // The factory installed when a logger is obtained decides its kind; the previous factory is
    // put back right away so other tests see it unchanged.
    LogFactory old = LogFactory.getInstance();
    LogFactory.setInstance(new LogFactory());
    Logger logger = LoggerHelper.getLogger();
    LogFactory.setInstance(new LogFactoryNoop());
    Logger silent = LoggerHelper.getLogger();
    LogFactory.setInstance(old);
    org.apache.log4j.Logger log4j = org.apache.log4j.Logger.getLogger(LoggerTest.class);
    // With additivity off, these events do not also reach the root logger's appenders.
    log4j.setAdditivity(false);
    // At INFO the debug call below makes no event and the silent logger makes none, so six calls
    // yield four events.
    log4j.setLevel(Level.INFO);
    log4j.addAppender(new AppenderSkeleton() {
      protected void append(LoggingEvent event) {
        events.add(event);
      }

      public void close() {
      }

      public boolean requiresLayout() {
        return false;
      }
    });
    Exception e = new Exception("boom");
    // Placeholders are filled in order from the array. A Throwable left over after the last
    // placeholder is attached as the event's throwable and is not formatted into the text.
    logger.warn(new Object[] { "column {}.{}='{}'", "T", "C", 7, e });
    // A null argument prints as null, and a placeholder with no argument left stays as {}.
    logger.info("a {} {} {}", 1, null);
    logger.error("kept {}");
    logger.error(e);
    logger.debug("below the level {}", 1);
    silent.error("nothing");
    assertEquals(4, events.size());
    assertEquals("column T.C='7'", events.get(0).getMessage());
    assertSame(e, events.get(0).getThrowableInformation().getThrowable());
    assertEquals(Level.WARN, events.get(0).getLevel());
    assertEquals("a 1 null {}", events.get(1).getMessage());
    assertNull(events.get(1).getThrowableInformation());
    assertEquals("kept {}", events.get(2).getMessage());
    // A bare Throwable becomes the event's message object itself.
    assertSame(e, events.get(3).getMessage());
    assertFalse(logger.isDebugEnabled());
  }

  @Test
  void houseKeepingAppendersLeaveOldFilesInLogs() {
    Date old = new Date(System.currentTimeMillis() - 10 * MILLISECONDS_PER_DAY);
    FileX backup = new FileX("logs/backup-" + TimestampedFilenameHelper.getFileSystemCompatibleTimestamp(old) + ".sql");
    backup.getParentFileX().makeDirectories();
    backup.write("x");
    new SimpleLoggingConfigurator().addStandardHouseKeepingAppenders();
    assertTrue(backup.exists());
    backup.delete();
  }
}
