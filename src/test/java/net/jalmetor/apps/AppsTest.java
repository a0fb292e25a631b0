/*
 * Runs the command-line tools of the apps package through their main methods. Each test builds its
 * inputs in a fresh temporary directory using file(), passes options as arguments or system
 * properties, and compares the standard output captured by stdout(). The Tunneler and
 * SocketListener tests use real loopback sockets on ports that were free when chosen.
 */
package net.jalmetor.apps;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppsTest {

  @TempDir
  Path dir;

  interface Job {
    void run() throws Exception;
  }

  /**
   * System.out is swapped only while the job runs and is restored in finally even if the job
   * throws. CRLF is turned into LF so the expected strings hold on every platform.
   */
  static String stdout(Job job) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      job.run();
    } finally {
      System.setOut(old);
    }
    return bytes.toString().replace("\r\n", "\n");
  }

  File file(String path, String text, int daysOld) throws Exception {
    File f = dir.resolve(path).toFile();
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), text);
    // The L suffix makes the product a long. For example, 9 days gives now minus 777600000 ms, and
    // a large day count cannot overflow int.
    f.setLastModified(System.currentTimeMillis() - daysOld * 86400000L);
    return f;
  }

  @Test
  void fileListerListsOldestBeyondCountAgeAndSpace() throws Exception {
    // The log files are aged 9, 8 and 4 days and sized 100, 200 and 300 bytes. sub/log0 is older
    // still, and other.dat does not match the .txt suffix.
    file("log1.txt", "x".repeat(100), 9);
    file("log2.txt", "x".repeat(200), 8);
    file("log3.txt", "x".repeat(300), 4);
    file("sub/log0.txt", "x".repeat(50), 20);
    file("other.dat", "x", 30);
    String d = dir.toString();
    assertEquals("./log2.txt\n./log3.txt\n", stdout(() -> FileLister.main(new String[] {
      "-directory", d, "-count", "2", "-prefix", "log", "-suffix", ".txt" })));
    assertEquals("./log3.txt\n", stdout(() -> FileLister.main(new String[] {
      "-directory", d, "-space", "300", "-suffix", ".txt", "-recurse", "off" })));
    // Only the files aged 20, 9 and 8 days are listed, not the 4-day-old log3, and -recurse 1
    // reaches the sub directory.
    assertEquals("./sub/log0.txt\n./log1.txt\n./log2.txt\n", stdout(() -> FileLister.main(new String[] {
      "-directory", d, "-age", "1w", "-space", "10m", "-suffix", ".txt", "-recurse", "1" })));
    PrintStream err = System.err;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setErr(new PrintStream(bytes, true));
    try {
      // An unparsable -count prints nothing to stdout. Its error and the usage text go to stderr,
      // which is captured and restored in finally.
      assertEquals("", stdout(() -> FileLister.main(new String[] { "-directory", d, "-count", "x" })));
    } finally {
      System.setErr(err);
    }
    assertTrue(bytes.toString().contains("NumberFormatException"));
    assertTrue(bytes.toString().contains("-recurse true|false|0|1|on|off"));
  }

  @Test
  void validateChecksumsReportsGeneratesAndFixes() throws Exception {
    File jar = file("g/a.jar", "hello\n", 0);
    File md5 = file("g/a.jar.md5", "0123", 0);
    File sha1 = new File(jar.getPath() + ".sha1");
    // A mismatch is reported as the algorithm, the stored value, the computed value and the path
    // relative to the scanned root.
    String mismatch = "md5  0123 != b1946ac92492d2347c6235b4d2611184    g/a.jar\n";
    assertEquals(mismatch, stdout(() -> ValidateChecksums.main(new String[] { dir.toString() })));
    // A plain run only reports: the wrong .md5 is left unchanged and no .sha1 is created.
    assertEquals("0123", Files.readString(md5.toPath()));
    assertFalse(sha1.exists());
    // The tool reads these as system properties. They are cleared in finally so later runs do not
    // see them.
    System.setProperty("generate", "true");
    System.setProperty("fix", "true");
    try {
      assertEquals(mismatch, stdout(() -> ValidateChecksums.main(new String[] { dir.toString() })));
    } finally {
      System.clearProperty("generate");
      System.clearProperty("fix");
    }
    assertEquals("b1946ac92492d2347c6235b4d2611184", Files.readString(md5.toPath()));
    assertEquals("f572d396fae9206628714fb2ce00f72e94f2258f", Files.readString(sha1.toPath()));
    // Once both checksum files agree with the jar, a run prints nothing.
    assertEquals("", stdout(() -> ValidateChecksums.main(new String[] { dir.toString() })));
  }

  static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      // Binding port 0 lets the operating system choose the port, which is released again before
      // the method returns.
      return s.getLocalPort();
    }
  }

  /** Starts a Tunneler from 127.0.0.1:listen to 127.0.0.1:target and connects a client to it. */
  static Socket tunnel(int listen, int target) throws Exception {
    // Tunneler reads its endpoints from these properties. They are cleared only after a client has
    // connected, so they stay set until Tunneler has started listening.
    System.setProperty("listen", "127.0.0.1:" + listen);
    System.setProperty("forward", "127.0.0.1:" + target);
    Thread tunneler = new Thread(() -> {
      try {
        Tunneler.main(new String[0]);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    // A daemon thread does not keep the JVM alive after the tests finish.
    tunneler.setDaemon(true);
    tunneler.start();
    Socket client = null;
    try {
      // Retries up to 100 times, 100 ms apart, while Tunneler is not yet listening. If it never
      // listens, client stays null and setSoTimeout throws NullPointerException.
      for (int i = 0; client == null && i < 100; i++) {
        try {
          client = new Socket("127.0.0.1", listen);
        } catch (Exception notYet) {
          Thread.sleep(100);
        }
      }
    } finally {
      System.clearProperty("listen");
      System.clearProperty("forward");
    }
    // A read timeout makes a stalled tunnel fail the test instead of hanging it.
    client.setSoTimeout(10000);
    return client;
  }

  @Test
  void tunnelerForwardsBothWaysToSocketListener() throws Exception {
    int target = freePort();
    int listen = freePort();
    Thread listener = new Thread(() -> {
      try {
        SocketListener.main(new String[] { "" + target });
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    listener.start();
    Socket client = tunnel(listen, target);
    // "\377" is the octal escape for byte 0xff. ISO-8859-1 turns each character into exactly one
    // byte.
    client.getOutputStream().write("a b\n\377".getBytes("ISO-8859-1"));
    // The first line is the bytes received, escaped: a space as \x20, a newline as \n, 0xff as
    // \xff. The second line is the same five bytes in hex. Each line ends in CRLF.
    String expected = "a\\x20b\\n\\xff\r\n6120620aff\r\n";
    InputStream in = client.getInputStream();
    // Every character in expected is one ISO-8859-1 byte, so the string length equals the byte
    // count to read.
    byte[] echo = in.readNBytes(expected.length());
    assertEquals(expected, new String(echo, "ISO-8859-1"));
    client.close();
    // Closing the client must let SocketListener.main return within the 10-second join.
    listener.join(10000);
    assertFalse(listener.isAlive());
  }

  @Test
  void tunnelerClosesAClientWhenNothingListensOnTheForwardPort() throws Exception {
    try (Socket client = tunnel(freePort(), freePort())) {
      // With nothing listening on the forward port, Tunneler closes the client, so the first read
      // returns end of stream.
      assertEquals(-1, client.getInputStream().read());
    }
  }

  @Test
  void socketListenerNeedsOnePort() throws Exception {
    // A child JVM with the same class path lets the test check the exit status, which a call
    // inside this JVM could not give.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
      System.getProperty("java.class.path"), SocketListener.class.getName()).start();
    assertEquals("requires 1 argument port", new String(p.getErrorStream().readAllBytes()).trim());
    assertEquals(1, p.waitFor());
  }

  @Test
  void createJavaDotExeCopiesCopiesFromLibraryPath() throws Exception {
    File java = file("bin/java.exe", "java", 0);
    File javaw = file("bin/javaw.exe", "javaw", 0);
    String old = System.getProperty("java.library.path");
    // With the library path pointed at the temporary bin directory, the tool finds java.exe and
    // javaw.exe there.
    System.setProperty("java.library.path", java.getParent());
    try {
      CreateJavaDotExeCopies.main(new String[] { "java-X", "javaw-Y.EXE", "other" });
    } finally {
      System.setProperty("java.library.path", old);
    }
    assertEquals("java", Files.readString(new File(java.getParent(), "java-x.exe").toPath()));
    assertEquals("javaw", Files.readString(new File(javaw.getParent(), "javaw-y.exe").toPath()));
    // Only the two originals and the copies java-x.exe and javaw-y.exe exist, so "other" produced
    // no file. The names are lower-cased and .exe is added once.
    assertEquals(4, java.getParentFile().list().length);
  }

  @Test
  void deleteCvsAndSvnDirectoriesMoveToPurgatory() throws Exception {
    file("a/b/CVS/Entries", "e", 0);
    file("a/.svn/entries", "s", 0);
    file("a/keep.txt", "k", 0);
    // The expected output uses canonical paths joined with "/".
    String root = dir.toFile().getCanonicalPath();
    assertEquals(root + "/a/b/CVS\n", stdout(() -> DeleteCvsDirectories.main(new String[] { root })));
    assertEquals(root + "/a/.svn\n", stdout(() -> DeleteSvnDirectories.main(new String[] { root })));
    // The directories are moved under .purgatory at the root, keeping their relative paths.
    // keep.txt stays where it was.
    assertTrue(new File(root, ".purgatory/a/b/CVS/Entries").exists());
    assertTrue(new File(root, ".purgatory/a/.svn/entries").exists());
    assertFalse(new File(root, "a/b/CVS").exists());
    assertFalse(new File(root, "a/.svn").exists());
    assertTrue(new File(root, "a/keep.txt").exists());
  }
}
