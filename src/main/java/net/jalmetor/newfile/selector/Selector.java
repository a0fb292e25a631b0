package net.jalmetor.newfile.selector;

import net.jalmetor.newfile.Directory;
import net.jalmetor.newfile.Path;

/**
 * Decides whether a path found below root takes part in a listing.
 */
public interface Selector {

  boolean isSelected(Directory root, Path path);
}
