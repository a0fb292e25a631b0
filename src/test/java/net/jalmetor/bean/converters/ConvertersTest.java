/*
 * Round-trips values through the DateX, UberDateX and FileX converters and checks that text they
 * cannot read throws.
 */
package net.jalmetor.bean.converters;

import static org.junit.jupiter.api.Assertions.*;

import net.jalmetor.file.FileX;
import net.jalmetor.util.DateX;

import org.junit.jupiter.api.Test;

class ConvertersTest {

  @Test
  void textToValueAndBack() {
    // Month 2 is February: the formatted text "29.02.2024" shows the month is counted from 1.
    DateX date = new DateX(2024, 2, 29, 23, 59, 1);
    DateXConverter dateX = new DateXConverter();
    assertEquals(date, dateX.stringToValue(DateX.class, dateX.valueToString(date)));
    // The new pattern governs both formatting and parsing, so text in another form, such as "Feb
    // 29", is rejected.
    dateX.setDateFormat("dd.MM.yyyy");
    assertEquals("29.02.2024", dateX.valueToString(date));
    assertEquals(new DateX(2024, 2, 29), dateX.stringToValue(DateX.class, "29.02.2024"));
    assertThrows(RuntimeException.class, () -> dateX.stringToValue(DateX.class, "Feb 29"));

    UberDateXConverter uber = new UberDateXConverter();
    // The text form of the uber converter is DateX.toString, and that text parses back to an equal
    // DateX.
    assertEquals(date.toString(), uber.valueToString(date));
    assertEquals(date, uber.stringToValue(DateX.class, uber.valueToString(date)));
    assertEquals(new DateX(2024, 2, 29, 23, 59), uber.stringToValue(DateX.class, "2024-02-29 23:59"));
    assertEquals(new DateX(2024, 2, 29), uber.stringToValue(DateX.class, "02/29/2024"));
    // February 30 is rejected, not rolled over into March.
    assertThrows(RuntimeException.class, () -> uber.stringToValue(DateX.class, "2024-02-30"));

    // Typed as AbstractConverter, so the calls go through the base type.
    AbstractConverter fileX = new FileXConverter();
    assertEquals(new FileX("a/b.txt"), fileX.stringToValue(FileX.class, "a/b.txt"));
    assertEquals("a/b.txt", fileX.valueToString(new FileX("a/b.txt")));
  }
}
