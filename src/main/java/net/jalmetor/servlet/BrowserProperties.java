package net.jalmetor.servlet;

import java.util.HashMap;
import java.util.Map;

/**
 * What a page knows of the browser, from the User-Agent header; templates see it as "browser". They
 * read its bean properties first, then values from its data model.
 */
public class BrowserProperties {

  private String userAgent_;
  private Map<String, Object> dataModel_ = new HashMap<String, Object>();

  /**
   * @param userAgent null when the request has no User-Agent header
   */
  public BrowserProperties(String userAgent) {
    userAgent_ = userAgent;
    dataModel_.put("userAgent", userAgent);
  }

  public String getUserAgent() {
    return userAgent_;
  }

  /**
   * null for a name the data model does not hold
   */
  public Object getDataModelValue(String name) {
    return dataModel_.get(name);
  }
}
