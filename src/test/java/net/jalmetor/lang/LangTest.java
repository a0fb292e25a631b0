/*
 * Exercises the small value types of the lang package: TimeDuration parsing, comparison and text
 * round trips, ByteSize parsing, the case-insensitive Environment lookup with %name% resolution,
 * and how ExceptionPropagator wraps exceptions.
 */
package net.jalmetor.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LangTest {

  @Test
  void timeDurationParsesAndRoundTrips() {
    assertEquals(5, new TimeDuration("5ms").inMilliseconds());
    // 1h30m is 3600000 + 30 * 60000 = 5400000 milliseconds.
    assertEquals(5400000, new TimeDuration("1h30m").inMilliseconds());
    assertEquals(-1500, new TimeDuration("-1500ms").inMilliseconds());
    assertEquals(7 * 86400000L, new TimeDuration("1w").inMilliseconds());
    assertTrue(new TimeDuration("forever").greaterThan(new TimeDuration("1000y")));
    for (String text : new String[] { "forever", "7d", "1h30m", "-1500ms", "2d3h4m5s6ms" }) {
      TimeDuration d = new TimeDuration(text);
      // Both the toString(false) form, which is a single millisecond count as the 90m case below
      // shows, and the default toString form must parse back to an equal duration, including
      // forever and negative values.
      assertEquals(d, new TimeDuration(d.toString(false)));
      assertEquals(d, new TimeDuration(d.toString()));
    }
    assertEquals("5400000ms", new TimeDuration("90m").toString(false));
    assertThrows(RuntimeException.class, () -> new TimeDuration("7x"));
    assertThrows(RuntimeException.class, () -> new TimeDuration(""));
  }

  @Test
  void byteSizeParses() {
    assertEquals(100, new ByteSize("100").inBytes());
    // 1.5MB is 1.5 * 1048576 = 1572864 bytes, written here as 3 << 19.
    assertEquals(3L << 19, new ByteSize("1.5MB").inBytes());
    assertThrows(RuntimeException.class, () -> new ByteSize("ten"));
  }

  @Test
  void environmentIgnoresCaseAndResolves() {
    // Any variable of the real process environment will do, so the test needs no variable of its
    // own; next() throws if the environment is empty.
    Map.Entry<String, String> any = System.getenv().entrySet().iterator().next();
    String name = any.getKey();
    Environment env = Environment.getInstance();
    assertEquals(any.getValue(), env.get(name.toLowerCase()));
    assertEquals(any.getValue(), env.get(name.toUpperCase()));
    // By default an unknown %NO_SUCH_VAR_X% stays as written, while resolve with false throws
    // instead.
    assertEquals("<" + any.getValue() + ">%NO_SUCH_VAR_X%", env.resolve("<%" + name.toLowerCase() + "%>%NO_SUCH_VAR_X%"));
    assertThrows(RuntimeException.class, () -> env.resolve("%NO_SUCH_VAR_X%", false));
  }

  @Test
  void exceptionPropagatorWrapsOnlyChecked() {
    IllegalStateException runtime = new IllegalStateException();
    IOException checked = new IOException();
    assertSame(runtime, ExceptionPropagator.wrap(runtime));
    // A checked exception comes back wrapped, with the original exception as its cause.
    assertSame(checked, ExceptionPropagator.wrap(checked).getCause());
    RuntimeException wrapped = ExceptionPropagator.wrap("context", runtime);
    assertEquals("context", wrapped.getMessage());
    assertSame(runtime, wrapped.getCause());
  }
}
