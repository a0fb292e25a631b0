package net.jalmetor.newfile.selector;

import java.util.ArrayList;
import java.util.List;

import net.jalmetor.newfile.Directory;
import net.jalmetor.newfile.Path;

/**
 * Selects a path that every added selector selects; with none added it selects everything.
 */
public class AndSelector implements Selector {

  private List<Selector> selectors_ = new ArrayList<Selector>();

  public void add(Selector selector) {
    selectors_.add(selector);
  }

  public boolean isSelected(Directory root, Path path) {
    for (Selector selector : selectors_)
      if (!selector.isSelected(root, path))
        return false;
    return true;
  }
}
