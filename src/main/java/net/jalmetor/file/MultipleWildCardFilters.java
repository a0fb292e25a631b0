package net.jalmetor.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * accepts a file or path based on a set of string patterns<br> if a filter
 * match is found it immediately returns the filers type status<br> if no filter
 * matches are found it returns the opposite of the filters type <br> so if no
 * filters return true for the given path and the filter type is include it
 * returns false since only some options match it assumes that most things should
 * be omitted
 * 
 */
public class MultipleWildCardFilters implements FilenameFilter, FileFilter {
  final WildCardFilter[] filters_;

  public static final int INCLUDE = 0;
  public static final int OMIT = 1;
  final int type_;

  public MultipleWildCardFilters(String[] wildCardPatterns) {
    this(wildCardPatterns, INCLUDE);
  }

  public MultipleWildCardFilters(String[] wildCardPatterns, int type) {
    filters_ = new WildCardFilter[wildCardPatterns.length];
    for (int i = 0; i < wildCardPatterns.length; i++)
      filters_[i] = new WildCardFilter(wildCardPatterns[i]);
    type_ = type;
  }

  public boolean accept(File file) {
    // Only the name is matched; the directory part of the path plays no role.
    return accept(null, file.getName());
  }

  public boolean accept(File dir, String name) {
    for (int i = 0; i < filters_.length; i++) {
      boolean success = filters_[i].accept(dir, name);
      if (type_ == INCLUDE && success)
        return true;
      if (type_ == OMIT && success)
        return false;
    }

    // The first matching pattern decides. With no match, INCLUDE rejects and OMIT accepts. An
    // empty pattern array therefore rejects everything for INCLUDE and accepts everything for
    // OMIT. Any type other than INCLUDE or OMIT never returns inside the loop and accepts here.
    return type_ == INCLUDE ? false : true;
  }
}
