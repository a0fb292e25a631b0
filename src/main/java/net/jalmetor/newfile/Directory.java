package net.jalmetor.newfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalmetor.file.FileX;

public class Directory extends Path {

  public Directory(String pathname) {
    super(new FileX(pathname));
  }

  public Directory(java.io.File file) {
    super(new FileX(file));
  }

  public Directory(String parent, String child) {
    super(new FileX(parent, child));
  }

  public Directory(Directory parent, String child) {
    super(new FileX(parent.asFile(), child));
  }

  public Directory(java.io.File parent, String child) {
    super(new FileX(parent, child));
  }

  public void makeDirectories() {
    fileX_.makeDirectories();
  }

  /**
   * The files directly in this directory, sorted by name.
   */
  public List<File> files() {
    List<File> result = new ArrayList<File>();
    for (FileX f : children())
      if (!f.isDirectory())
        result.add(new File(f));
    return result;
  }

  /**
   * The directories directly in this directory, sorted by name; none is left out.
   */
  public List<Directory> subDirectories() {
    List<Directory> result = new ArrayList<Directory>();
    for (FileX f : children())
      if (f.isDirectory())
        result.add(new Directory(f));
    return result;
  }

  /**
   * The files at any depth below this directory; directories themselves are not listed.
   */
  public List<File> filesRecursive() {
    List<File> result = files();
    for (Directory d : subDirectories())
      result.addAll(d.filesRecursive());
    return result;
  }

  private FileX[] children() {
    FileX[] children = fileX_.listFilesX();
    if (children == null)
      throw new RuntimeException(getCanonicalPath() + " is not a readable directory");
    Arrays.sort(children);
    return children;
  }
}
