package com.jniwrapper.win32.registry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for JNIWrapper's Windows registry key (Windows-only, served by no registry). The
 * registry is a tree of keys under the four roots, with case-insensitive names enumerated
 * alphabetically, held in memory and kept in the text file named by the system property
 * jniwrapper.registry (read at start, rewritten after each change; without the property nothing
 * is kept). One line a key, "K&lt;tab&gt;path", and one a value,
 * "V&lt;tab&gt;path&lt;tab&gt;name&lt;tab&gt;type&lt;tab&gt;data", where the type is a
 * RegistryKeyType name and BINARY data is hex bytes separated by spaces. A handle is a path:
 * using one whose key is missing throws.
 */
public class RegistryKey {
  public static final RegistryKey CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER");
  public static final RegistryKey LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");
  public static final RegistryKey CLASSES_ROOT = new RegistryKey("HKEY_CLASSES_ROOT");
  public static final RegistryKey USERS = new RegistryKey("HKEY_USERS");

  private static final String FILE = System.getProperty("jniwrapper.registry");
  private static final Map<String, Node> ROOTS = new TreeMap<String, Node>(String.CASE_INSENSITIVE_ORDER);

  static {
    for (RegistryKey root : new RegistryKey[] {CURRENT_USER, LOCAL_MACHINE, CLASSES_ROOT, USERS}) {
      ROOTS.put(root.absolutePath_, new Node(root.absolutePath_));
    }
    load();
  }

  /** One key: its subkeys and values by case-insensitive name. */
  static class Node {
    final String name;
    final Map<String, Node> subKeys = new TreeMap<String, Node>(String.CASE_INSENSITIVE_ORDER);
    final Map<String, RegistryKeyValues.RegistryValueEntry> values =
        new TreeMap<String, RegistryKeyValues.RegistryValueEntry>(String.CASE_INSENSITIVE_ORDER);

    Node(String name) {
      this.name = name;
    }
  }

  private final String absolutePath_;

  private RegistryKey(String absolutePath) {
    absolutePath_ = absolutePath;
  }

  public RegistryKey openSubKey(String path) {
    return openSubKey(path, false);
  }

  public RegistryKey openSubKey(String path, boolean write) {
    RegistryKey key = new RegistryKey(absolutePath_ + "\\" + path);
    key.node();
    return key;
  }

  /** Creates the missing levels of the path and opens it. */
  public RegistryKey createSubKey(String path) {
    create(node(), path);
    save();
    return new RegistryKey(absolutePath_ + "\\" + path);
  }

  public void close() {
  }

  public String getName() {
    return absolutePath_.substring(absolutePath_.lastIndexOf('\\') + 1);
  }

  public String getAbsolutePath() {
    return absolutePath_;
  }

  public int getSubKeyCount() {
    return node().subKeys.size();
  }

  public Collection<RegistryKey> getSubkeys() {
    List<RegistryKey> keys = new ArrayList<RegistryKey>();
    for (Node child : node().subKeys.values()) {
      keys.add(new RegistryKey(absolutePath_ + "\\" + child.name));
    }
    return keys;
  }

  public RegistryKeyValues values() {
    return new RegistryKeyValues(this);
  }

  /** As on Windows NT, only a key without subkeys can be deleted. */
  public void deleteSubKey(String path) {
    String childPath = absolutePath_ + "\\" + path;
    Node child = find(childPath);
    if (child == null || !child.subKeys.isEmpty()) {
      throw new RuntimeException("cannot delete registry key " + childPath + (child == null ? ": not found" : ": it has subkeys"));
    }
    find(childPath.substring(0, childPath.lastIndexOf('\\'))).subKeys.remove(child.name);
    save();
  }

  /** Whether a subkey of that name (or relative path) exists. */
  public boolean exists(String path) {
    return find(absolutePath_ + "\\" + path) != null;
  }

  Node node() {
    Node node = find(absolutePath_);
    if (node == null) {
      throw new RuntimeException("registry key not found " + absolutePath_);
    }
    return node;
  }

  private static Node find(String absolutePath) {
    String[] parts = absolutePath.split("\\\\");
    Node node = ROOTS.get(parts[0]);
    for (int i = 1; i < parts.length && node != null; i++) {
      if (parts[i].length() > 0) {
        node = node.subKeys.get(parts[i]);
      }
    }
    return node;
  }

  private static Node create(Node node, String path) {
    for (String part : path.split("\\\\")) {
      if (part.length() > 0) {
        Node child = node.subKeys.get(part);
        if (child == null) {
          child = new Node(part);
          node.subKeys.put(part, child);
        }
        node = child;
      }
    }
    return node;
  }

  private static void load() {
    if (FILE == null || !Files.exists(Paths.get(FILE))) {
      return;
    }
    try {
      for (String line : Files.readAllLines(Paths.get(FILE), StandardCharsets.UTF_8)) {
        String[] field = line.split("\t", -1);
        if (field.length < 2) {
          continue;
        }
        String[] path = field[1].split("\\\\", 2);
        Node root = ROOTS.get(path[0]);
        if (root == null) {
          throw new IllegalArgumentException("unknown registry root in " + line);
        }
        Node node = create(root, path.length > 1 ? path[1] : "");
        if (field[0].equals("V")) {
          RegistryKeyType type = RegistryKeyType.parse(field[3]);
          node.values.put(field[2], new RegistryKeyValues.RegistryValueEntry(field[2], type, decode(type, field[4])));
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Rewrites the whole file. */
  static void save() {
    if (FILE == null) {
      return;
    }
    List<String> lines = new ArrayList<String>();
    for (Node root : ROOTS.values()) {
      write(root, root.name, lines);
    }
    try {
      Files.write(Paths.get(FILE), lines, StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static void write(Node node, String path, List<String> lines) {
    if (path.indexOf('\\') > 0) {
      lines.add("K\t" + path);
    }
    for (RegistryKeyValues.RegistryValueEntry entry : node.values.values()) {
      lines.add("V\t" + path + "\t" + entry.getKey() + "\t" + entry.getType() + "\t" + encode(entry.getValue()));
    }
    for (Node child : node.subKeys.values()) {
      write(child, path + "\\" + child.name, lines);
    }
  }

  private static Object decode(RegistryKeyType type, String data) {
    if (type.equals(RegistryKeyType.BINARY)) {
      String[] hex = data.trim().split(" +");
      byte[] bytes = new byte[data.trim().length() == 0 ? 0 : hex.length];
      for (int i = 0; i < bytes.length; i++) {
        bytes[i] = (byte) Integer.parseInt(hex[i], 16);
      }
      return bytes;
    }
    if (type.equals(RegistryKeyType.DWORD) || type.equals(RegistryKeyType.DWORD_BIG_ENDIAN)) {
      return Long.valueOf(data.trim());
    }
    return data;
  }

  private static String encode(Object value) {
    if (!(value instanceof byte[])) {
      return String.valueOf(value);
    }
    StringBuilder hex = new StringBuilder();
    for (byte b : (byte[]) value) {
      hex.append(hex.length() == 0 ? "" : " ").append(String.format("%02x", b & 0xff));
    }
    return hex.toString();
  }
}
