/*
 * Wraps a file path and forwards text, byte, copy, delete and metadata calls to the FileX held by
 * Path. It adds MD5 and SHA-1 digests of the file's whole contents.
 */
package net.jalmetor.newfile;

import java.io.InputStream;
import java.security.MessageDigest;

import net.jalmetor.file.FileX;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.util.DateX;

public class File extends Path {

  public File(String pathname) {
    super(new FileX(pathname));
  }

  public File(java.io.File file) {
    super(new FileX(file));
  }

  public File(Directory parent, String child) {
    super(new FileX(parent.asFile(), child));
  }

  public String getExtension() {
    return fileX_.getExtension();
  }

  public String getBaseFilename() {
    return fileX_.getBaseFilename();
  }

  public String readText() {
    return fileX_.readText();
  }

  public void write(String text) {
    fileX_.write(text);
  }

  public void copyFileTo(File destination) {
    // The destination's fileX_ is reachable because both objects are the same class, so no
    // conversion is needed.
    fileX_.copyFileTo(destination.fileX_);
  }

  public boolean delete() {
    return fileX_.delete();
  }

  public InputStream createInputStream() {
    return fileX_.createInputStream();
  }

  public long length() {
    return fileX_.length();
  }

  public byte[] calculateMd5() {
    return digest("MD5");
  }

  /**
   * SHA-1, as in the .sha1 files beside Maven artifacts.
   */
  public byte[] calculateSha() {
    return digest("SHA-1");
  }

  public DateX getLastModified() {
    // The value is epoch milliseconds from java.io.File.lastModified.
    return new DateX(fileX_.lastModified());
  }

  private byte[] digest(String algorithm) {
    try {
      // Reads the whole file into memory before hashing. An unknown algorithm and a read failure
      // are both caught here and rethrown unchecked.
      return MessageDigest.getInstance(algorithm).digest(fileX_.readBytes());
    } catch (Exception e) {
      throw ExceptionPropagator.wrap(e);
    }
  }
}
