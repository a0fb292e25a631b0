package electric.xml;

import org.dom4j.Attribute;

/**
 * Stand-in for Electric XML's Element over a dom4j element; see Document.
 */
public class Element {
  private final org.dom4j.Element element_;

  Element(org.dom4j.Element element) {
    element_ = element;
  }

  /**
   * Null when the attribute is absent.
   */
  public String getAttribute(String name) {
    return element_.attributeValue(name);
  }

  public void setAttribute(String name, String value) {
    element_.addAttribute(name, value);
  }

  /**
   * Does nothing when the attribute is absent.
   */
  public void removeAttribute(String name) {
    Attribute attribute = element_.attribute(name);
    if (attribute != null)
      element_.remove(attribute);
  }

  /**
   * Appends a new child element as the last child.
   */
  public Element addElement(String name) {
    return new Element(element_.addElement(name));
  }

  /**
   * The first direct child element with that name, or null.
   */
  public Element getElement(String name) {
    org.dom4j.Element child = element_.element(name);
    return child == null ? null : new Element(child);
  }

  public Elements getElements() {
    return new Elements(element_.elements());
  }

  public Elements getElements(String name) {
    return new Elements(element_.elements(name));
  }

  public String getName() {
    return element_.getName();
  }

  public String getTagName() {
    return element_.getQualifiedName();
  }
}
