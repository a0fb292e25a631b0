package net.jalmetor.lang;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The process environment, with names looked up ignoring case.
 */
public class Environment {

  private static final Environment instance_ = new Environment();
  private static final Pattern REFERENCE = Pattern.compile("%([^%]+)%");

  public static Environment getInstance() {
    return instance_;
  }

  /**
   * The variable's value, or null when it is not set.
   */
  public String get(String name) {
    for (Map.Entry<String, String> entry : System.getenv().entrySet()) {
      if (entry.getKey().equalsIgnoreCase(name))
        return entry.getValue();
    }
    return null;
  }

  public String resolve(String text) {
    return resolve(text, true);
  }

  /**
   * Expands %NAME% references. An unknown name stays as it is when keepUnknown is set, and
   * throws otherwise.
   */
  public String resolve(String text, boolean keepUnknown) {
    Matcher m = REFERENCE.matcher(text);
    StringBuffer result = new StringBuffer();
    while (m.find()) {
      String value = get(m.group(1));
      if (value == null) {
        if (!keepUnknown)
          throw new RuntimeException("environment variable not found " + m.group(1));
        value = m.group();
      }
      m.appendReplacement(result, Matcher.quoteReplacement(value));
    }
    m.appendTail(result);
    return result.toString();
  }
}
