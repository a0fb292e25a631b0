/*
 * Checks that processStringForVariables replaces each known ${name} once, without expanding the
 * inserted value. The flag keeps or drops unknown variables, an unclosed ${ stays as written, and
 * null text gives null.
 */
package net.jalmetor.collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PropertiesXTest {

  @Test
  void replacesVariablesOnce() {
    Map<String, String> vars = new HashMap<String, String>();
    vars.put("a", "1");
    vars.put("b", "${a}");
    String text = "x${a}y${b}z${c}${a";
    assertEquals("x1y${a}z${c}${a", PropertiesX.processStringForVariables(vars, text, true));
    assertEquals("x1y${a}z${a", PropertiesX.processStringForVariables(vars, text, false));
    assertNull(PropertiesX.processStringForVariables(vars, null, true));
  }
}
