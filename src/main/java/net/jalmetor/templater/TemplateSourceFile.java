/*
 * Backs a template with a file below a FileBasedTemplateFactory's root and names it by its path
 * relative to that root. Content is read whole into a char array. Change detection compares the
 * file's last-modified time with the value stored by resetModificationFlag. save rewrites the file
 * from the parsed template's tag chain, and other locations are resolved either from the root or
 * from this file's directory.
 */
package net.jalmetor.templater;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Arrays;

import net.jalmetor.file.FileX;
import net.jalmetor.lang.ExceptionPropagator;

public class TemplateSourceFile extends TemplateSource {
  private FileX file_;
  private long lastModifiedDate_;

  TemplateSourceFile(TemplateFactory templateFactory,FileX file) {
    super(templateFactory);
    file_ = file;
    // The factory must be a FileBasedTemplateFactory, since the root comes from it; any other
    // factory fails this cast.
    FileBasedTemplateFactory factory = (FileBasedTemplateFactory)templateFactory;
    String path = file_.getPathRelativeTo(factory.getRoot());
    setName(path);
  }

  boolean exists() {
    if (!file_.exists() || !file_.isFile()) {
      return false;
    }
    else {
      return true;
    }
  }

  boolean hasBeenModified() {
    // lastModifiedDate_ starts at zero, so before the first resetModificationFlag a file with a
    // nonzero timestamp counts as modified and gets loaded.
    if (file_.lastModified() != lastModifiedDate_) {
      return true;
    }
    else {
      return false;
    }
  }

  char[] asCharArray() {
    try {
      char[] buffer = new char[(int)file_.length()];
      Reader reader = new FileReader(file_);
      int i = 0;
      try {
        for (int total = buffer.length; i < total; ) {
          int count = reader.read(buffer,i,total - i);
          if (count < 0) {
            break;
          }
          i += count;
        }
      }
      finally {
        reader.close();
      }
      // multi-byte characters yield fewer chars than the file has bytes
      return i < buffer.length ? Arrays.copyOf(buffer,i) : buffer;
    }
    catch (IOException ioe) {
      throw ExceptionPropagator.wrap(ioe);
    }
  }

  void resetModificationFlag() {
    lastModifiedDate_ = file_.lastModified();
  }

  void save() {
    try {
      PrintStream out = new PrintStream(new FileOutputStream(file_));
      // Needs setTemplate to have been called. Printing each tag's text in chain order writes the
      // template back out as text.
      AbstractTag tag = getTemplate().getFirstTag();
      while (tag != null) {
        out.print(tag.getText());
        tag = tag.getNextTag();
      }
      out.close();
    }
    catch (FileNotFoundException fnfe) {
      throw ExceptionPropagator.wrap(fnfe);
    }
  }

  File getParent() {
    return file_.getParentFile();
  }

  TemplateSource createTemplateSource(String location) {
    FileX file;
    // With this file at root/pages/a.html, "b.html" resolves to root/pages/b.html, while
    // "/inc/h.html" loses its leading slash and resolves to root/inc/h.html.
    if (isLocationAbsolute(location)) {
      FileBasedTemplateFactory factory = (FileBasedTemplateFactory)getFactory();
      FileX root = factory.getRoot();
      String trimmedLocation = removeLeadingFileSeparator(location);
      file = new FileX(root,trimmedLocation);
    }
    else {
      file = new FileX(file_.getParentFile(),location);
    }
    return new TemplateSourceFile(getFactory(),file);
  }
}
