package net.jalmetor.file;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.jalmetor.io.StreamHelper;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.lang.StringX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.net.UrlX;
import net.jalmetor.newfile.Directory;

public class FileX extends File {
 
  private static final char PATH_SLASH; 
  private static final char PATH_SLASH_ALT;
  private static final Logger logger = LoggerHelper.getLogger(FileX.class);
  
  // load path_slash fields
  static {
    
    // The first character of the platform separator, e.g. '\' on Windows. On Unix it equals
    // PATH_SLASH_ALT, so no normalization is done.
    String sep = System.getProperty("file.separator");
    if(sep==null)
      throw new RuntimeException("file.separator system property not found");
    
    PATH_SLASH = sep.charAt(0);
    PATH_SLASH_ALT = '/';
  }
  
  private static boolean isCrossPlatformNormalizationNeeded()
  {
    return PATH_SLASH != PATH_SLASH_ALT;
  }
  
  public FileX(File parent, String child) {
    super(parent, child);
  }

  public FileX(URI uri) {
    super(uri);
  }

  public FileX(File file) {
    this(file.getPath());
  }

  public FileX(String pathname) {
    super(pathname);
  }

  public FileX(URL url) {
    this(UrlX.toURI(url));
  }

  public FileX(String parent, String child) {
    super(parent, child);
  }

  /**
   * Manual check that prints path forms and filename extraction for sample inputs.
   */
  public static void main(String[] args) throws Exception {
    File file = new File("c:/a/birthprint.jar");
    FileX fileX = new FileX("c:/a/birthprint.jar");

    System.out.println(file.mkdirs());
    System.out.println(fileX.mkdirs());

    System.out.println(getFilenameOnly("test1.text"));
    System.out.println(getFilenameOnly("asdf/ewreqw\\test2.text"));
    System.out.println(getFilenameOnly("asdf/test3.text"));
    System.out.println(getFilenameOnly("asdf\\test4.text"));

    FileX currentDir = new FileX(".");
    print(currentDir);

    FileX fart = new FileX("test.txt");
    print(fart);

    fart = new FileX("d:/4nt/");
    print(fart);
    
    fart = new FileX("\\prj/java/");
    print(fart);
    
    fart = new FileX("../net/");
    print(fart);
  }

  public BufferedReader createReader() {
    try {
      return new BufferedReader(new FileReader(this));
    } catch (Exception e) {
      throw ExceptionPropagator.wrap(e);
    }
  }

  /**
   * The existence check makes the failure name the canonical path.
   */
  public FileInputStream createInputStream() {
    try {
      if (!exists())
        throw new FileNotFoundException(getCanonicalPath());
      return new FileInputStream(this);
    } catch (Exception e) {
      throw ExceptionPropagator.wrap(e);
    }
  }

  public FileOutputStream createOutputStream(boolean append) {
    try {
      return new FileOutputStream(this, append);
    } catch (Exception e) {
      throw ExceptionPropagator.wrap(e);
    }
  }

  public PrintStream createPrintStream() {
    return createPrintStream(false);
  }

  public PrintStream createPrintStream(boolean append) {
    return new PrintStream(createOutputStream(append));
  }

  public static void print(File file) throws Exception {
    System.out.println(" getPath()=" + file.getPath());
    System.out.println(" getCanonicalPath()=" + file.getCanonicalPath());
    System.out.println(" getAbsolutePath()=" + file.getAbsolutePath());
    System.out.println(" getName()=" + file.getName());
  }

  /**
   * Takes the text after the last '/' or '\'. "asdf/ewreqw\test2.text" gives "test2.text", and
   * "a/" gives "", and "/x" gives "x".
   */
  public static String getFilenameOnly(String filename) {
    int backslashEndIndex = filename.lastIndexOf('\\');
    int slashEndIndex = filename.lastIndexOf('/');
    int realSlashEndIndex = backslashEndIndex > slashEndIndex ? backslashEndIndex
      : slashEndIndex;

    if (realSlashEndIndex >= 0 && realSlashEndIndex != filename.length())
      return filename.substring(realSlashEndIndex + 1);
    else
      return filename;
  }

  public void copyFileTo(FileX destination) {
    copyFileTo(destination, false);
  }

  /**
   * 
   * @param destination
   *          is deleted if it currently exists
   * @param compress
   *          if true creates a zip of the file. the original file is kept
   *          intact
   * 
   */
  public void copyFileTo(FileX destination, boolean compress) {
    logger.trace("copying " + getCanonicalPath() + " to "
      + destination.getCanonicalPath());
    InputStream input = null;
    OutputStream output = null;
    try {

      // The destination's parent folders are created first. An existing destination is then
      // deleted, and the delete throws if that fails.
      destination.getParentFileX().makeDirectories();

      input = new FileInputStream(this);

      if (destination.exists())
        destination.delete();

      // we have compression
      if (compress) {
        // The zip holds a single entry named after the source file, at maximum compression.
        output = new ZipOutputStream(new FileOutputStream(destination));
        ((ZipOutputStream) output).setLevel(Deflater.BEST_COMPRESSION);
        ((ZipOutputStream) output).setMethod(ZipOutputStream.DEFLATED);
        ((ZipOutputStream) output).putNextEntry(new ZipEntry(getName()));
      } else {
        output = new FileOutputStream(destination);
      }

      int len = -1;
      byte[] buffer = new byte[100000];
      for (;;) {
        len = input.read(buffer);
        if (len < 0) {
          break;
        }
        output.write(buffer, 0, len);
      }

      input.close();
      output.close();
    } catch (IOException e) {
      throw ExceptionPropagator.wrap(e);
    } finally {
      StreamHelper.forcedClose(input);
      StreamHelper.forcedClose(output);
    }
  }

  /**
   * Text before the last dot of the canonical file's name. "/home/u/report.tar.gz" gives
   * "report.tar". A name with no dot gives "".
   */
  public String getBaseFilename() {
    String name = getCanonicalFileX().getName();
    int dotEndIndex = name.lastIndexOf('.');
    if (dotEndIndex >= 0)
      return name.substring(0, dotEndIndex);
    else
      return "";
  }

  /**
   * Rethrows I/O failures unchecked, so callers need no try block. The failure is also logged.
   */
  public String getCanonicalPath() {
    try {
      return super.getCanonicalPath();
    } catch (IOException e) {
      String message = "error in getCanonicalPath() for " + getPath();
      logger.error(message, e);
      throw ExceptionPropagator.wrap(message, e);
    }
  }

  public String getCrossPlatformCanonicalPath()
  {
    return makePathCrossPlatform(getCanonicalPath());
  }
  
  /**
   * returns path with the OS independent slash
   */
  public String getCrossPlatformPath()
  {
    return makePathCrossPlatform(getPath());
  }
  
  public String getCrossPlatformPathRelativeTo(FileX parent) {
    return makePathCrossPlatform(getPathRelativeTo(parent));
  }
  
  public File getCanonicalFile() {
    return getCanonicalFileX();
  }

  /**
   * Always returns a FileX, so File callers of getCanonicalFile still get a FileX.
   */
  public FileX getCanonicalFileX() {
    try {
      File canonicalFile = super.getCanonicalFile();
      if (canonicalFile instanceof FileX)
        return (FileX) canonicalFile;
      else
        return new FileX(canonicalFile);
    } catch (IOException e) {
      throw ExceptionPropagator.wrap("error get canonical file", e);
    }
  }

  /**
   * Text after the last dot of the canonical file's name. "report.tar.gz" gives "gz"; no dot gives
   * "".
   */
  public String getExtension() {
    String name = getCanonicalFileX().getName();
    int dotEndIndex = name.lastIndexOf('.');
    if (dotEndIndex >= 0)
      return name.substring(dotEndIndex + 1);
    else
      return "";
  }

  /**
   * Both sides are canonical. Parent "/a/b" and this "/a/b/c/d.txt" give "c/d.txt"; the parent
   * must be followed by a separator, which a root parent such as "/" already ends with, so
   * "/a/bc/d.txt" is outside "/a/b". The same path gives "", and a path outside the parent throws.
   */
  public String getPathRelativeTo(FileX parent) {
    String parentPath = parent.getCanonicalPath();
    String myPath = getCanonicalPath();
    if (myPath.equals(parentPath))
      return "";
    String prefix = parentPath.endsWith(separator) ? parentPath : parentPath + separator;
    if (myPath.startsWith(prefix))
      return myPath.substring(prefix.length());
    
    throw new RuntimeException("file " + myPath + " not in path " + parentPath);
  }

  public Iterator<FileX> iterator(String includePattern) {
    return iterator(includePattern, true);
  }

  public Iterator<FileX> iterator(String includePattern, boolean useDefaultExcludes) {
    FileXIterator iterator = new FileXIterator();
    iterator.setRoot(new Directory(this));
    iterator.addIncludePatterns(includePattern);
    iterator.setUseDefaultExcludes(useDefaultExcludes);
    return iterator.iterator();
  }
  /**
   * returns an iterator of all files recursing through the folders under this
   * folder
   */
  public Iterator<FileX> iterator() {
    return iterator(true, false, FileFilterX.ACCEPT_ALL);
  }

  /**
   * recurseSubdirs is not honoured here; see the three-argument iterator.
   */
  public Iterator<FileX> iterator(boolean recurseSubdirs, FileFilter filter) {
    return iterator(recurseSubdirs, false, filter);
  }

  /**
   * @param recurseSubdirs
   *          unlike the other iterator methods this is honoured; if false
   *          only the direct children of this folder are listed
   */
  public Iterator<FileX> iteratorWithRealRecurseFalseOption(
    boolean recurseSubdirs, boolean includeDirectoriesInIterator, FileFilter filter) {
    FileXIterator iterator = new FileXIterator();
    iterator.setRoot(new Directory(this));
    iterator.setFileFilter(filter);
    iterator.setIncludeDirectoriesInIterator(includeDirectoriesInIterator);
    iterator.setRecurse(recurseSubdirs);
    return iterator.iterator();
  }

  /**
   * recurseSubdirs is not passed to the iterator, which recurses by default, so the whole tree is
   * always walked.
   */
  public Iterator<FileX> iterator(boolean recurseSubdirs, boolean includeDirectoriesInIterator,
    FileFilter filter) {
    FileXIterator iterator = new FileXIterator();
    iterator.setRoot(new Directory(this));
    iterator.setFileFilter(filter);
    iterator.setIncludeDirectoriesInIterator(includeDirectoriesInIterator);
    return iterator.iterator();
  }

  public FileX[] listFilesX() {
    // The cast holds because listFiles always builds a FileX[] array. It returns null when list()
    // returns null, which File.list does for a non-directory or an I/O error.
    return (FileX[]) listFiles();
  }

  public File[] listFiles() {
    String[] files = list();
    if (files == null)
      return null;
    int len = files.length;
    FileX[] result = new FileX[len];
    for (int i = 0; i < len; i++)
      result[i] = new FileX(getPath(), files[i]);
    return result;
  }

  public File[] listFiles(FileFilter filter) {
    List accepted = new ArrayList();
    FileX[] files = listFilesX();
    if (files == null)
      return null;
    for (int i = 0; i < files.length; i++)
      if (filter == null || filter.accept(files[i]))
        accepted.add(files[i]);
    return (File[]) accepted.toArray(new FileX[accepted.size()]);
  }

  /**
   * A relative path with no parent, such as "test.txt", is resolved through its canonical form, so
   * its parent is the working directory. Only an absolute root returns null.
   */
  public File getParentFile() {
    String parentPath = getParent();
    if (parentPath == null) {
      if (this.isAbsolute()) {
        return null;
      } else
        return getCanonicalFileX().getParentFileX();
    } else
      return new FileX(parentPath);
  }

  public boolean startsWith(FileX toCheckFile) {
    // Whole names only, as in isRelativeTo: "/a/bc" does not start with "/a/b".
    String path = toCheckFile.getCanonicalPath();
    return StringX.startsWith(getCanonicalPath() + separator, path.endsWith(separator) ? path : path + separator, false);
  }

  public FileReader createFileReader() {
    try {
      return new FileReader(this);
    } catch (Exception e) {
      throw ExceptionPropagator.wrap(e);
    }
  }

  public FileOutputStream createOutputStream() {
    try {
      return new FileOutputStream(this);
    } catch (Exception e) {
      throw ExceptionPropagator.wrap(e);
    }
  }

  /**
   * creates this folder path and all its parents.
   * if the directory already exist no op
   * throws an exception if there is a file already existing with this path
   */
  public void makeDirectories() {
    makeDirectories(true);
  }

  /**
   * creates this folder; the parents of this folder must already exist
   * this is a singular alias for mkdir()  
   */
  public void makeDirectory() {
    mkdir();
  }

  /**
   * returns the parent as a FileX instead of a File
   */
  public FileX getParentFileX() {
    // The cast holds because getParentFile always returns a FileX or null.
    return (FileX) getParentFile();
  }

  /**
   * creates this folder only, without its parents; throws an exception if it
   * cannot be created
   */
  public boolean mkdir() {
    return makeDirectories(false);
  }

  public boolean mkdirs() {
    return makeDirectories(true);
  }

  /**
   * An existing directory returns false and an existing plain file throws. Parents are created
   * first by recursing upward, and the recursion stops at the first ancestor that exists.
   */
  private boolean makeDirectories(boolean createParents) {
    if (exists())
      if (isDirectory())
        return false;
      else
        throw new RuntimeException(
          "unable to create directory path already exists as a file "
            + getCanonicalPath());
    else {
      if (createParents)
        getParentFileX().makeDirectories(true);
      boolean result = super.mkdir();
      // A false result is tolerated when the directory exists afterwards, for example when it was
      // created by another thread or process. This method then returns false.
      if (!result && !exists())
        throw new RuntimeException(
          "mkdir() returned false when trying to make directory for "
            + getCanonicalPath());
      return result;
    }
  }

  public boolean renameTo(FileX newToFile) {
    if (!newToFile.exists()) {
      boolean result = super.renameTo(newToFile);
      if (!result)
        result = super.renameTo(newToFile);
      if (!result) {
        throw new RuntimeException("unable to rename " + getCanonicalPath()
          + " to " + newToFile.getCanonicalPath());
      } else {
        logger.trace("renamed " + getCanonicalPath() + " to "
          + newToFile.getCanonicalPath());
        return result;
      }
    } else
      throw new RuntimeException("unable to rename " + getCanonicalPath()
        + " to " + newToFile.getCanonicalPath() + " to file already exists.");
  }

  /**
   * Compares the roots of both canonical paths, ignoring case, so "C:\x" and "c:\y" count as the
   * same drive, and so do "/home/x" and "/tmp/y" under the one root "/".
   */
  public boolean sameDrive(FileX destinationFile) {
    return destinationFile.getCanonicalFileX().toPath().getRoot().toString().equalsIgnoreCase(
      getCanonicalFileX().toPath().getRoot().toString());
  }

  /**
   * Only same-drive moves are done, as a rename. Other moves throw.
   */
  public void moveTo(FileX destinationFile) {
    if (sameDrive(destinationFile)) {
      renameTo(destinationFile);
    } else
      throw new RuntimeException("copy and delete moves not supported yet");
  }

  /**
   * Throws only when the file still exists after a failed delete. Deleting a missing file returns
   * true.
   */
  public boolean delete() {
    logger.trace("deleting " + getCanonicalPath());
      boolean result = super.delete();
      if (exists() && !result)
        throw new RuntimeException("unable to delete " + getCanonicalPath());
      else
        return true;
  }

  public void deleteTree() {
    deleteTree(true);
  }

  /**
   * deletes contents of the folder This will throw an exception if there are
   * files in a tree under this folder that cannot be deleted
   */
  public void deleteTree(boolean deleteSelf) {
    if (!exists())
      return;

    if (!isDirectory())
      throw new RuntimeException("can only call deleteTree() on a directory");

    // exceptions are saved and the first one is thrown after as many files as
    // possible were deleted
    RuntimeException firstError = null;

    logger.trace("deleting tree at " + getCanonicalPath());
    // the walks include what the default excludes leave out, so the whole tree goes
    FileXIterator walk = new FileXIterator();
    walk.setRoot(new Directory(this));
    walk.setUseDefaultExcludes(false);
    {
      // delete all files first
      Iterator<FileX> i = walk.iterator();
      while (i.hasNext()) {
        FileX file = i.next();
        try {
          file.delete();
        } catch (RuntimeException e) {
          if (firstError == null)
            firstError = e;
        }
      }
    }

    // folders can only be removed once they are empty, so they go in a
    // second phase
    {
      // delete the rest
      walk.setIncludeDirectoriesInIterator(true);
      Iterator<FileX> i = walk.iterator();
      while (i.hasNext()) {
        FileX file = i.next();
        if (file.isDirectory()) {
          try {
            file.delete();
          } catch (RuntimeException e) {
            if (firstError == null)
              firstError = e;
          }
        }
      }
    }

    if (deleteSelf) {
      try {
        delete();
      } catch (RuntimeException e) {
        if (firstError == null)
          firstError = e;
      }
    }

    if (firstError != null)
      throw firstError;
  }

  public FileX createSubpath(String path) {
    return new FileX(this, path);
  }

  public List<String> readLines() {
    try (BufferedReader in = new BufferedReader(new FileReader(this))) {
      String str;
      List<String> entries = new ArrayList<String>();
      while ((str = in.readLine()) != null) {
        entries.add(str);
      }
      return entries;
    } catch (IOException e) {
      throw ExceptionPropagator.wrap(e);
    }
  }

  public boolean isRelativeTo(FileX folder) {
    // Prefix test on canonical paths, up to a separator, so "/a/bc" is not in "/a/b". An equal path
    // also returns true.
    String folderPath = folder.getCanonicalPath();
    if ((getCanonicalPath() + separator).startsWith(folderPath.endsWith(separator) ? folderPath : folderPath + separator))
      return true;
    else
      return false;
  }

  public byte[] readBytes() {
    if (!exists())
      throw new RuntimeException(getCanonicalPath() + " file not found.");
    // The whole file is read into one array sized from length() at the time of the call.
    byte[] data = new byte[(int) length()];
    try (DataInputStream in = new DataInputStream(new FileInputStream(this))) {
      in.readFully(data);
    } catch (IOException e) {
      throw ExceptionPropagator.wrap(e);
    }
    return data;
  }

  public String readText() {
    // Decodes with the platform default charset, the same one write(String) encodes with.
    return new String(readBytes());
  }

  public void writeLines(String[] lines) {
    PrintStream printStream = createPrintStream();
    try {
      for (int i = 0; i < lines.length; i++)
        printStream.println(lines[i]);
    } finally {
      printStream.close();
    }
  }

  public void write(byte[] bytes) {
    write(bytes, false);
  }  
  
  /** writes the text followed by a new line, replacing the file contents */
  public void writeLine(String text) {
    writeLine(text, false);
  }

  /** writes the text followed by a new line, appending to the file if append is true */
  public void writeLine(String text, boolean append) {
    // Always ends with "\n", whereas writeLines uses the platform line separator through println.
    byte[] bytes = (text + "\n").getBytes();
    write(bytes, append);
  }

  public void write(String text, boolean append) {
    byte[] bytes = text.getBytes();
    write(bytes, append);
  }

  public void write(String text) {
    write(text, false);
  }

  public void writeObject(Object obj) {
    try (ObjectOutputStream out = new ObjectOutputStream(this.createOutputStream())) {
      out.writeObject(obj);
    } catch (IOException e) {
      throw ExceptionPropagator.wrap(e);
    }
  }

  public Object readObject() {
    ObjectInputStream in = null;
    try {
      in = new ObjectInputStream(this.createInputStream());
      Object obj = in.readObject();
      in.close();
      return obj;
    } catch (Exception e) {
      StreamHelper.forcedClose(in);
      throw ExceptionPropagator.wrap(e);
    }
  }
  
  /**
   * adds newline characters after each line
   */
  public void write(Collection<String> lines, boolean append) {
    // Every line, including the last, gets '\n'. An empty collection writes nothing, so with
    // append false the file is truncated to empty.
    String fileContents = "";
    for (String line : lines) {
      fileContents += line;
      fileContents += '\n';
    }
    write(fileContents, append);
  }
  
  public void write(byte[] bytes, boolean append) {
    // With append false an existing file is truncated.
    try (FileOutputStream fos = new FileOutputStream(this, append)) {
      fos.write(bytes);
      fos.flush();
    } catch (IOException e) {
      throw ExceptionPropagator.wrap(e);
    }
  }

  public URL toURL() {
    try {
      return super.toURL();
    } catch (MalformedURLException e) {
      throw ExceptionPropagator.wrap(e);
    }
  }
  
  /**
   * this expects the system separator to be the primary separator 
   * @param platformDependantPath the path to normalize
   * @return a string with all separators being the unix separator 
   */
  public static String makePathCrossPlatform(String platformDependantPath) {
    String result = platformDependantPath;
    if(isCrossPlatformNormalizationNeeded())
        result = result.replace(PATH_SLASH, PATH_SLASH_ALT);
    return result;
  }
  
  public void nioCopy(FileX dest) {
    try {
      // FileOutputStream below truncates any existing content before the copy.
      if (!dest.exists())
        dest.createNewFile();
      
      FileChannel src = null;
      FileChannel dst = null;
      try {
        src = new FileInputStream(this).getChannel();
        dst = new FileOutputStream(dest).getChannel();
        dst.transferFrom(src, 0, src.size());
      } finally {
        if (src != null)
          src.close();
        if (dst != null)
          dst.close();
      }
    } catch (IOException e) {
      throw ExceptionPropagator.wrap(e);
    }
  }

  public static String getFileSystemCompatibleTimestamp() {
    return getFileSystemCompatibleTimestamp(new Date());
  }

  public static String getFileSystemCompatibleTimestamp(Date date) {
    // The pattern has no ':' or '/', so the result can be used in a file name. EEE is the day name
    // in the default locale.
    return new SimpleDateFormat("yyyy-MM-dd-EEE_HH-mm-ss").format(date);
  }

  public Directory asDirectory() {
    return new Directory(this);
  }
}
