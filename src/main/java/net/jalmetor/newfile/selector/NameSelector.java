package net.jalmetor.newfile.selector;

import net.jalmetor.file.WildCardFilter;
import net.jalmetor.newfile.Directory;
import net.jalmetor.newfile.Path;

/**
 * Matches the path's name against a wildcard pattern such as "*.png", ignoring case.
 */
public class NameSelector implements Selector {

  private WildCardFilter filter_;

  public NameSelector(String pattern) {
    filter_ = new WildCardFilter(pattern);
  }

  public boolean isSelected(Directory root, Path path) {
    return filter_.accept(null, path.getName());
  }
}
