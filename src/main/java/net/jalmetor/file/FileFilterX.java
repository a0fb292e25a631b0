/*
 * Two shared FileFilter constants: one accepts every path, the other accepts names matching the
 * listed image wildcards.
 */
package net.jalmetor.file;

import java.io.File;
import java.io.FileFilter;

public class FileFilterX {

  public static final FileFilter ACCEPT_ALL = new FileFilter() {
    public boolean accept(File path) {
      return true;
    }
  };

  public static final FileFilter IMAGES_FILTER = new MultipleWildCardFilters(
    new String[] { "*.jpg", "*.jpeg", "*.png" });

}
