package net.jalmetor.newfile.selector;

import net.jalmetor.file.MultipleWildCardFilters;

public class SelectorHelper {

  /**
   * Leaves out editor backups and operating system clutter only. CVS and .svn stay in, because
   * DeleteCvsDirectories and DeleteSvnDirectories list with default excludes on.
   */
  public static final Selector DEFAULT_EXCLUDES = new FileFilterSelector(
    new MultipleWildCardFilters(new String[] { "*~", "#*#", ".#*", ".DS_Store", "Thumbs.db" },
      MultipleWildCardFilters.OMIT));
}
