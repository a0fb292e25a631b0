package net.jalmetor.newfile;

import net.jalmetor.file.FileX;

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

  public boolean startsWith(Path path) {
    return fileX_.startsWith(path.fileX_);
  }

  public String getPathRelativeTo(Directory directory) {
    return fileX_.getPathRelativeTo(directory.fileX_);
  }

  public Directory getParent() {
    return new Directory(fileX_.getParentFileX());
  }
}
