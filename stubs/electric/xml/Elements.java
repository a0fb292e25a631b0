package electric.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Electric XML's Elements: the direct child elements in document order, taken as a
 * snapshot so that adding children while iterating is safe; see Document.
 */
public class Elements {
  private final Iterator<?> iterator_;

  Elements(List<?> elements) {
    iterator_ = new ArrayList<Object>(elements).iterator();
  }

  public boolean hasMoreElements() {
    return iterator_.hasNext();
  }

  public Element next() {
    return new Element((org.dom4j.Element) iterator_.next());
  }
}
