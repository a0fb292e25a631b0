/*
 * Abstract origin of template text, backed by a file or a string in subclasses. It keeps the
 * owning factory, the name that serves as the factory's cache key, the template built from it and
 * a lazily made LineCountingReader over its characters. Subclasses supply existence, change
 * tracking, content, saving and the resolving of other locations.
 */
package net.jalmetor.templater;

public abstract class TemplateSource {
  private String name_;
  private TemplateFactory templateFactory_;
  private Template template_;
  private LineCountingReader lineCountingReader_;

  TemplateSource(TemplateFactory templateFactory) {
    templateFactory_ = templateFactory;
  }

  void setTemplate(Template template) {
    template_ =  template;
  }

  Template getTemplate() {
    return template_;
  }

  String getName() {
    return name_;
  }

  void setName(String name) {
    // Lower-casing makes the factory's cache lookups ignore case.
    name_ = name.toLowerCase();
  }

  LineCountingReader getReader() {
    if (lineCountingReader_ == null) {
      resetReader();
    }
    return lineCountingReader_;
  }

  /**
   * Each reset rereads the whole content through asCharArray.
   */
  void resetReader() {
    lineCountingReader_ = new LineCountingReader(this,asCharArray());
  }

  TemplateFactory getFactory() {
    return templateFactory_;
  }

  abstract boolean exists();

  abstract boolean hasBeenModified();

  abstract void resetModificationFlag();

  abstract char[] asCharArray();

  abstract void save();

  abstract TemplateSource createTemplateSource(String location);

  static boolean isLocationAbsolute(String location) {
    if (!location.startsWith("/") && !location.startsWith("\\")) {
      return false;
    }
    return true;
  }

  static String removeLeadingFileSeparator(String path) {
    int i = 0;
    // remove leading '\'
    for (; i < path.length(); i++) {
      if (path.charAt(i) != '\\') {
        break;
      }
    }
    // remove leading '/'
    for (; i < path.length(); i++) {
      if (path.charAt(i) != '/') {
        break;
      }
    }

    if (i > 0) {
      return path.substring(i);
    }
    
    return path;
  }

  public String toString() {
    return name_;
  }
}
