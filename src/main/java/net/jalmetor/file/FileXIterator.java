/*
 * Walks a directory tree from a required root and collects matching entries as FileX objects into
 * a list. The setters only record settings. Each call to list() or iterator() rebuilds the
 * selector from the current settings, so the same instance can be reused after changing them. The
 * selector combines, by AND, the default excludes, an OR of the name patterns and the file filter,
 * each only when set. Whether an entry is kept and whether a directory is descended into are
 * decided separately.
 */
package net.jalmetor.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jalmetor.newfile.Directory;
import net.jalmetor.newfile.Path;
import net.jalmetor.newfile.selector.AndSelector;
import net.jalmetor.newfile.selector.FileFilterSelector;
import net.jalmetor.newfile.selector.NameSelector;
import net.jalmetor.newfile.selector.OrSelector;
import net.jalmetor.newfile.selector.Selector;
import net.jalmetor.newfile.selector.SelectorHelper;

public class FileXIterator {
  
  private boolean includeDirectoriesInIterator_ = false;
  private boolean recurse_ = true;
  /**
   * When true, the default, directories the selector rejects are still walked, and their children
   * are tested on their own.
   */
  private boolean recurseIntoExcludedDirectories_ = true;
  private FileFilter fileFilter_;
  private boolean useDefaultExcludes_ = true;
  private List<String> includePatterns_ = new ArrayList<String>();
  private Directory root_;
  private Selector selector_;
  
  public FileFilter getFileFilter() {
    return fileFilter_;
  }

  public void setFileFilter(FileFilter filter) {
    fileFilter_ = filter;
    

  }
  
  public boolean getIncludeDirectoriesInIterator() {
    return includeDirectoriesInIterator_;
  }
  
  public void setIncludeDirectoriesInIterator(boolean includeDirectoriesInIterator) {
    includeDirectoriesInIterator_ = includeDirectoriesInIterator;    
  }

  public boolean getRecurse() {
    return recurse_;
  }
  
  public void setRecurse(boolean recurse) {
    recurse_ = recurse;

  }
  
  /**
   * whether to descend into directories that the selector rejects
   */
  public boolean getRecurseIntoExcludedDirectories() {
    return recurseIntoExcludedDirectories_;
  }
  
  public void setRecurseIntoExcludedDirectories(boolean b) {
    recurseIntoExcludedDirectories_ = b;
  }
  
  public Directory getRoot() {
    return root_;
  }
  
  public void setRoot(Directory root) {
    root_ = root;    
  }

  public boolean getUseDefaultExcludes() {
    return useDefaultExcludes_;
  }

  public void setUseDefaultExcludes(boolean useDefaultExcludes) {
    useDefaultExcludes_ = useDefaultExcludes;
  }
  
  public Iterator<FileX> iterator() {
    return list().iterator();
  }

  public List<FileX> list() {
    List<FileX> result = new ArrayList<FileX>();
    
    // Checked before the selector is built, so an unset root fails here with a plain message.
    if (root_==null)
      throw new NullPointerException("root must be set");
    
    // Rebuilt on every listing, so setters called after an earlier listing apply to the next one.
    initSelector();   
    
    loadFileList(result, root_);
    
    return result;
    
  }

  private void initSelector() {
    AndSelector and = new AndSelector();
    
    if (useDefaultExcludes_) {
      and.add(SelectorHelper.DEFAULT_EXCLUDES);
    }
    
    if (includePatterns_.size()>0) {
      OrSelector or = new OrSelector();
      for (String s : includePatterns_) {
        or.add(new NameSelector(s));
      }
      and.add(or);    
    }
    
    if (fileFilter_!=null) {
      and.add(new FileFilterSelector(fileFilter_));
    }
    
    selector_ = and;
    
  }

  private void loadFileList(List<FileX> result, Directory root) {
    
    // A missing root or subdirectory fails the whole listing; one that cannot be read (listFiles
    // gives null) adds nothing.
    if (!root.exists()) {
      throw new RuntimeException(root.getCanonicalPath() + " does not exist");
    }

    File f = root.asFile();
    
    File[] files = f.listFiles();
    
    
    for (int i=0; files != null && i<files.length; i++) {
      File file = files[i];
      Path path;

      boolean isDirectory = file.isDirectory();

      if (isDirectory) {
        path = new Directory(file);      
      } else {
        path = new net.jalmetor.newfile.File(file);
      }
      
      // Every entry is tested against root_, the root where the walk began, not the subdirectory
      // being read.
      boolean selected = selector_.isSelected(root_, path);
      
      // With recurse_ true and recurseIntoExcludedDirectories_ false, a rejected directory is
      // skipped together with everything under it.
      if (isDirectory && recurse_ && (recurseIntoExcludedDirectories_ || selected)) { 
        loadFileList(result, (Directory)path);
      }
      
      
      // A file only needs to be selected, while a directory also needs
      // includeDirectoriesInIterator_. Recursion runs first, so a directory's children come before
      // it in the list.
      if (selected && !(isDirectory && !includeDirectoriesInIterator_)) {
        result.add(new FileX(file));
      }
    }
    
  }


  public void addIncludePatterns(String patterns) {
    // Splitting on ';' turns "*.png;*.jpg" into two patterns; they add to those from earlier calls
    // and are never cleared.
    for (String s : patterns.split(";")) {
      includePatterns_.add(s);
    }
  }


  /* TEST CODE */
  public static void main(String[] args) {
    FileXIterator iterator = new FileXIterator();
    iterator.setRoot(new Directory("c:/code/birthprint/images/"));
    iterator.addIncludePatterns("*.png");

    List<FileX> list = iterator.list();
    
    for (FileX file : list) {
      System.out.println(file.getCanonicalPath());
    }
    
  }
}
