/*
 * Serves template text held in a string given to the constructor: it always exists, never reports
 * a modification, and asCharArray returns a fresh copy of the string's characters.
 */
package net.jalmetor.templater;

public class TemplateSourceString extends TemplateSource {
  private String source_;

  public TemplateSourceString(TemplateFactory templateFactory,String source) {
    super(templateFactory);
    source_ = source;
  }

  boolean exists() {
    return true;
  }

  char[] asCharArray() {
    return source_.toCharArray();
  }

  void resetModificationFlag() {}

  boolean hasBeenModified() {
    return false;
  }

  void save() {
    // todo - doesn't save yet.
  }

  TemplateSource createTemplateSource(String location) {
    // todo - doesn't work yet.
    return null;
  }
}
