package net.jalmetor.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Used around Hibernate's parse of the mapping files: configure() clears the JAXP factory
 * settings, so the platform's default XML parser is used even when another one was installed as
 * the JAXP default, and restorePreviousConfiguration() puts the earlier settings back.
 */
public class XmlConfigurator {

  private static final String[] PROPERTIES = {
    "javax.xml.parsers.SAXParserFactory",
    "javax.xml.parsers.DocumentBuilderFactory",
    "javax.xml.transform.TransformerFactory",
  };

  private final Map<String, String> previous_ = new HashMap<String, String>();

  public void configure() {
    for (String name : PROPERTIES) {
      previous_.put(name, System.getProperty(name));
      System.clearProperty(name);
    }
  }

  public void restorePreviousConfiguration() {
    for (String name : PROPERTIES) {
      String value = previous_.get(name);
      if (value == null)
        System.clearProperty(name);
      else
        System.setProperty(name, value);
    }
  }
}
