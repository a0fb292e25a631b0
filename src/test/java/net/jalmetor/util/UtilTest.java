/*
 * Checks DateX fields, calendar arithmetic, text round trip and comparisons, SynchronizedCounter
 * under concurrent increments, and Tokenizer trimming and stepping.
 */
package net.jalmetor.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.TimeZone;

import net.jalmetor.lang.TimeDuration;

import org.junit.jupiter.api.Test;

class UtilTest {

  @Test
  void dateXFieldsArithmeticAndText() {
    DateX d = new DateX(2024, 1, 31, 13, 5, 9);
    assertEquals(2024, d.getYear());
    assertEquals(1, d.getMonth());
    // 13:05 is 1 PM on the 12-hour clock, and the decade of 2024 is 2020.
    assertEquals(1, d.getHourAs12Hour());
    assertEquals(DateX.PM, d.getMeridian());
    assertEquals(2020, d.getDecade());
    // 31 January plus one month gives 1 March after one more day only if the month step clamps to
    // 29 February of the leap year 2024; d itself stays 31 January.
    DateX march = d.addMonths(1).addDays(1);
    assertEquals(3, march.getMonth());
    assertEquals(1, march.getDay());
    assertEquals(31, d.getDay());
    assertEquals(new DateX(d.toString()), d);
    assertEquals(new TimeDuration("1h30m"), d.add(new TimeDuration("1h30m")).diff(d));
    assertTrue(d.before(march) && march.after(d) && d.beforeInclusive(d) && !d.before(d));
    // The same instant viewed in UTC compares equal, so comparison goes by instant, not by zone.
    assertEquals(0, d.compareTo(new DateX(d, TimeZone.getTimeZone("UTC"))));
    assertEquals(new DateX(2024, 1, 31), d.supressTime());
    // A null among the arguments is passed over.
    assertSame(march, DateX.getMostRecent(d, null, march));
    assertSame(d, DateX.getOldest(march, d));
  }

  @Test
  void synchronizedCounter() throws Exception {
    SynchronizedCounter counter = new SynchronizedCounter(5);
    assertEquals(5, counter.next());
    // next returns 5 and moves to 6, and decrement returns the new value 5. The four threads' 4 x
    // 10000 increments then reach 40005.
    assertEquals(5, counter.decrement());
    Thread[] threads = new Thread[4];
    for (int i = 0; i < threads.length; i++) {
      threads[i] = new Thread(() -> {
        for (int j = 0; j < 10000; j++)
          counter.increment();
      });
      threads[i].start();
    }
    for (Thread t : threads)
      t.join();
    assertEquals(40005, counter.get());
  }

  @Test
  void tokenizerTrimsTokens() {
    // By default tokens are trimmed and empty ones are dropped, while getAllTokens(false) keeps
    // the surrounding spaces.
    assertArrayEquals(new String[] { "a", "b c", "d" }, new Tokenizer(" a , b c ,,d ", ",").getAllTokens());
    assertArrayEquals(new String[] { " a ", " b" }, new Tokenizer(" a , b", ",").getAllTokens(false));
    Tokenizer t = new Tokenizer("0a 1f", " ", false);
    assertTrue(t.next());
    assertEquals("0a", t.currentToken());
    assertTrue(t.next());
    assertFalse(t.next());
  }
}
