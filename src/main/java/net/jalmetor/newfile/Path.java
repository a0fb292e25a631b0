package net.jalmetor.newfile;

import net.jalmetor.file.FileX;
import net.jalmetor.lang.StringX;

/**
 * Common base of File and Directory. Both wrap a FileX and delegate to it, because getParent()
 * returns a Directory and so cannot override java.io.File's.
 */
public abstract class Path {

  protected final FileX fileX_;

  protected Path(FileX fileX) {
    fileX_ = fileX;
  }

  public boolean exists() {
    return fileX_.exists();
  }

  public String getCanonicalPath() {
    return fileX_.getCanonicalPath();
  }

  public String getName() {
    return fileX_.getName();
  }

  public java.io.File asFile() {
    return fileX_;
  }

  public boolean isAbsolute() {
    return fileX_.isAbsolute();
  }

  /**
   * Whole names only: C:\Program Files (x86) does not start with C:\Program Files.
   */
  public boolean startsWith(Path path) {
    return StringX.startsWith(fileX_.getCanonicalPath() + java.io.File.separator,
      path.fileX_.getCanonicalPath() + java.io.File.separator, false);
  }

  public String getPathRelativeTo(Directory directory) {
    return fileX_.getPathRelativeTo(directory.fileX_);
  }

  public Directory getParent() {
    return new Directory(fileX_.getParentFileX());
  }
}
