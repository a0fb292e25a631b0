package electric.xml;

import java.io.File;
import java.io.StringReader;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * Stand-in for Electric XML's Document (not served by any registry): only the members that the
 * hbm.xml processors call, with the parsing and writing handed to dom4j. The DOCTYPE is kept, but
 * its DTD is never fetched, so no default attributes are added and no network is needed.
 */
public class Document {
  private final org.dom4j.Document document_;

  public Document(File file) throws DocumentException {
    SAXReader reader = new SAXReader();
    reader.setValidation(false);
    reader.setIncludeExternalDTDDeclarations(false);
    reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    document_ = reader.read(file);
  }

  public Element getRoot() {
    return new Element(document_.getRootElement());
  }

  /**
   * The whole document as XML text, the DOCTYPE included.
   */
  public String toString() {
    return document_.asXML();
  }
}
