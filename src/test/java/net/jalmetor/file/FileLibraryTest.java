/*
 * Exercises FileX, the wildcard filters and TimestampedFilenameHelper inside a JUnit temporary
 * directory that each test fills with its own tree. The first test writes, reads, copies, zips and
 * deletes files, and relies on /proc/self/fd and the mkfifo command. The second walks a tree with
 * include patterns and default excludes, the third matches single names, and the last parses
 * timestamps out of file names and purges old ones. Walked files are compared as sorted paths
 * relative to the temporary root.
 */
package net.jalmetor.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

import net.jalmetor.lang.TimeDuration;
import net.jalmetor.util.Units;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileLibraryTest {

  @TempDir
  File tmp;

  /**
   * Turns each iterated file into a path relative to root and sorts the list, so the assertions do
   * not depend on the order in which the iterator walks the tree.
   */
  static List<String> names(Iterator<FileX> it, FileX root) {
    List<String> result = new ArrayList<String>();
    while (it.hasNext())
      result.add(it.next().getPathRelativeTo(root));
    result.sort(null);
    return result;
  }

  @Test
  void fileXCopiesZipsAndHandlesTrees() throws Exception {
    FileX root = new FileX(tmp);
    FileX a = new FileX(root, "d/a.txt");
    a.getParentFileX().makeDirectories();
    a.writeLines(new String[] { "one", "two" });
    a.writeLine("three", true);
    assertEquals(Arrays.asList("one", "two", "three"), a.readLines());
    // Every descriptor this process holds open is compared with the file, so the assertion fails
    // if writeLines, writeLine or readLines left the file open.
    for (File fd : new File("/proc/self/fd").listFiles())
      assertNotEquals(a.getCanonicalPath(), fd.getCanonicalPath());
    FileX copy = new FileX(root, "e/f/b.txt");
    a.copyFileTo(copy);
    assertEquals(a.readText(), copy.readText());
    FileX pipe = new FileX(root, "pipe");
    // Creates a named pipe. The copy below reads from it while the thread started next writes into
    // it.
    new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
    // Writes 1000 bytes, waits 300 ms, writes 1000 more and closes. The copy has to keep reading
    // across the pause until end of stream, which is why 2000 bytes are expected.
    new Thread(() -> {
      try (FileOutputStream out = new FileOutputStream(pipe)) {
        out.write(new byte[1000]);
        Thread.sleep(300);
        out.write(new byte[1000]);
      } catch (Exception e) {
      }
    }).start();
    pipe.copyFileTo(copy);
    assertEquals(2000, copy.length());
    assertEquals("e/f/b.txt", copy.getPathRelativeTo(root));
    assertEquals("b", copy.getBaseFilename());
    assertEquals("txt", copy.getExtension());
    // The name has no dot, so the extension and the base name are both empty, even though a parent
    // directory name contains dots.
    FileX readme = new FileX(root, "ver-1.2/bin/README");
    assertEquals("", readme.getExtension());
    assertEquals("", readme.getBaseFilename());
    // Relative to the filesystem root, the result has no leading separator.
    assertEquals("srv/data", new FileX("/srv/data").getPathRelativeTo(new FileX("/")));
    assertEquals("x", FileX.getFilenameOnly("/x"));
    assertTrue(new FileX("/srv/a").sameDrive(new FileX("/tmp/b")));
    FileX zip = new FileX(root, "a.zip");
    // With true the copy becomes a zip archive whose entry a.txt holds the source text.
    a.copyFileTo(zip, true);
    try (ZipFile z = new ZipFile(zip)) {
      assertEquals(new String(z.getInputStream(z.getEntry("a.txt")).readAllBytes()), a.readText());
    }
    // A path outside the base throws. This includes /srv/database, which only shares a string
    // prefix with /srv/data.
    assertThrows(RuntimeException.class, () -> root.getPathRelativeTo(a));
    assertThrows(RuntimeException.class, () -> new FileX("/srv/database/x").getPathRelativeTo(new FileX("/srv/data")));
    // A backup name ending in ~ and a .DS_Store file are added, so the assertion shows that
    // deleteTree removes those as well; the sibling d still holds a.txt.
    new FileX(root, "e/f/notes.txt~").write("x");
    new FileX(root, "e/.DS_Store").write("x");
    new FileX(root, "e").deleteTree();
    assertFalse(new File(tmp, "e").exists());
    assertTrue(a.exists());
  }

  @Test
  void iteratorIncludesPatternsAndDropsDefaultExcludes() {
    FileX root = new FileX(tmp);
    for (String name : new String[] { "x.png", "s/Y.JPG", "s/z.txt", "s/old.png~", "CVS/Root" }) {
      FileX f = new FileX(root, name);
      f.getParentFileX().makeDirectories();
      f.write(name);
    }
    // Patterns are separated by semicolons and match regardless of case, so s/Y.JPG matches *.jpg
    // and subdirectories are searched.
    assertEquals(Arrays.asList("s/Y.JPG", "x.png"), names(root.iterator("*.png;*.jpg"), root));
    // Without patterns every file is listed except old.png~, while CVS/Root still appears.
    assertEquals(Arrays.asList("CVS/Root", "s/Y.JPG", "s/z.txt", "x.png"), names(root.iterator(), root));
    // With false as the second argument the default excludes are off, so *~ finds old.png~.
    assertEquals(Arrays.asList("s/old.png~"), names(root.iterator("*~", false), root));
    // These arguments limit the result to files directly inside root.
    assertEquals(Arrays.asList("x.png"), names(root.iteratorWithRealRecurseFalseOption(false, false, null), root));
  }

  @Test
  void wildCardFilters() {
    // ** acts like *, case is ignored, the pattern has to match the whole name, and a File is
    // judged by its name alone, so dir/ab.txt passes.
    WildCardFilter filter = new WildCardFilter("a**b*.TXT");
    assertTrue(filter.accept(null, "AxBy.txt"));
    assertTrue(filter.accept(new File("dir/ab.txt")));
    assertFalse(filter.accept(null, "ab.txt.bak"));
    assertFalse(filter.accept(null, "xab.txt"));
    // A star may span dots and the trailing literal has to meet the end of the name: a.txt.txt
    // ends in .txt and class ends in s.
    assertTrue(new WildCardFilter("*.txt").accept(null, "a.txt.txt"));
    assertTrue(new WildCardFilter("*s").accept(null, "class"));
    String[] patterns = { "*.jpg", "*.png" };
    assertTrue(new MultipleWildCardFilters(patterns).accept(new File("p.PNG")));
    assertFalse(new MultipleWildCardFilters(patterns).accept(new File("p.gif")));
    // OMIT inverts the filter: a name matching any pattern is rejected and every other name is
    // accepted.
    assertFalse(new MultipleWildCardFilters(patterns, MultipleWildCardFilters.OMIT).accept(null, "p.jpg"));
    assertTrue(new MultipleWildCardFilters(patterns, MultipleWildCardFilters.OMIT).accept(null, "p.gif"));
  }

  @Test
  void timestampedPurgeHonoursAgeAndRecursion() {
    FileX root = new FileX(tmp);
    // Ten days back, which is older than the 7d age that the purges below use.
    Date old = new Date(System.currentTimeMillis() - 10 * Units.MILLISECONDS_PER_DAY);
    String oldStamp = TimestampedFilenameHelper.getFileSystemCompatibleTimestamp(old);
    // The comparison drops milliseconds, so the round trip only has to keep whole seconds; a name
    // without a stamp gives null.
    assertEquals(old.getTime() / 1000, TimestampedFilenameHelper.getTimestamp("x-" + oldStamp + ".log").getTime() / 1000);
    assertNull(TimestampedFilenameHelper.getTimestamp("plain.log"));
    Locale locale = Locale.getDefault();
    // A stamp made under a German default locale still has to parse back to the same second. The
    // finally block restores the previous locale even when the assertion fails.
    Locale.setDefault(Locale.GERMANY);
    try {
      String stamp = TimestampedFilenameHelper.getFileSystemCompatibleTimestamp(old);
      assertEquals(old.getTime() / 1000, TimestampedFilenameHelper.getTimestamp(stamp).getTime() / 1000, stamp);
    } finally {
      Locale.setDefault(locale);
    }
    FileX top = new FileX(root, "t-" + oldStamp + ".log");
    FileX fresh = new FileX(root, "t-" + TimestampedFilenameHelper.getFileSystemCompatibleTimestamp() + ".log");
    FileX plain = new FileX(root, "plain.log");
    FileX deep = new FileX(root, "sub/t-" + oldStamp + ".log");
    deep.getParentFileX().makeDirectories();
    for (FileX f : new FileX[] { top, fresh, plain, deep })
      f.write("x");
    // Without recursion only the old stamped file in root goes: fresh is younger than 7d,
    // plain.log has no stamp, and sub is not entered.
    TimestampedFilenameHelper.purgeTimestampedFiles(root, false, new TimeDuration("7d"));
    assertFalse(top.exists());
    assertTrue(fresh.exists() && plain.exists() && deep.exists());
    // With recursion the old file in sub is deleted as well, and the fresh one survives again.
    TimestampedFilenameHelper.purgeTimestampedFiles(root, true, new TimeDuration("7d"));
    assertFalse(deep.exists());
    assertTrue(fresh.exists());
  }
}
