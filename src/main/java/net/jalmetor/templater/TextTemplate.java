/*
 * Holds a source's complete text as one string, loaded at construction if the source reports a
 * change, and writes it verbatim, ignoring the bean argument.
 */
package net.jalmetor.templater;

import java.io.OutputStream;
import java.io.PrintStream;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

class TextTemplate extends AbstractTemplate {
  private static final Logger logger = LoggerHelper.getLogger();
  private String asText_;
  private TemplateSource templateSource_;

  TextTemplate(TemplateSource templateSource) {
    templateSource_ = templateSource;
    updateDefinition();
  }

  void updateDefinition() {
    if (templateSource_.hasBeenModified()) {
      char[] buffer = templateSource_.asCharArray();
      asText_ = new String(buffer);
      templateSource_.resetModificationFlag();
    }
  }

  public void write(OutputStream out,Object bean) {
    try {
      // getBytes encodes with the platform default charset.
      out.write(asText_.getBytes());
    }
    catch (Exception e) {
      logger.error("error processing template " + templateSource_,e);
      throw ExceptionPropagator.wrap(e);
    }
  }

  public void write(PrintStream out,Object bean) {
    // Unlike the stream variant, println adds a line separator after the text.
    out.println(asText_);
  }
}
