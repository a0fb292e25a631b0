/*
 * Adapts a java.io.FileFilter to a Selector. The root is ignored and the filter sees the path as a
 * java.io.File.
 */
package net.jalmetor.newfile.selector;

import java.io.FileFilter;

import net.jalmetor.newfile.Directory;
import net.jalmetor.newfile.Path;

public class FileFilterSelector implements Selector {

  private FileFilter filter_;

  public FileFilterSelector(FileFilter filter) {
    filter_ = filter;
  }

  public boolean isSelected(Directory root, Path path) {
    return filter_.accept(path.asFile());
  }
}
