/*
 * Runs the start-menu tools and ShellLink in child JVMs over a temporary folder that holds
 * registry.txt and the folders named by the environment. Install turns a .lnk.props file under
 * copyware/menus/start_menu into a shortcut in the folder that the registry's Shell Folders Start
 * Menu value names. Slurp then writes the props back, expressing the working directory under
 * copyware as %copyware%.
 */
package net.jalmetor.win32;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartMenuTest {
  @TempDir
  Path dir;

  @Test
  void installThenSlurpTurnsPropsIntoAShortcutAndBack() throws Exception {
    Map<String, String> env = ChildJvm.windowsFolders(dir);
    Path menus = Path.of(env.get("copyware"), "menus");
    Files.createDirectories(menus.resolve("quicklaunch"));
    Files.createDirectories(menus.resolve("send_to"));
    Path props = Files.createDirectories(menus.resolve("start_menu/Tools")).resolve("Editor.lnk.props");
    // Built with File.separator so the expected working directory uses the platform's separator
    // after the round trip.
    String work = File.separator + "work" + File.separator + "sub";
    Properties shortcut = new Properties();
    shortcut.putAll(Map.of("target", "%SystemRoot%\\notepad.exe", "arguments", "-n", "description", "Editor",
        "workingDirectory", env.get("copyware") + work, "iconLocation", "", "iconIndex", "2",
        "hotkey", "1604", "showCommand", "1"));
    try (Writer out = Files.newBufferedWriter(props)) {
      shortcut.store(out, null);
    }
    // Each registry.txt line is tab-separated: V, the key, the value name, the type and the data.
    String folders = "V\tHKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\t";
    Files.write(dir.resolve("registry.txt"), List.of(folders + "Start Menu\tEXPAND_SZ\t%USERPROFILE%/Start Menu",
        folders + "SendTo\tEXPAND_SZ\t%USERPROFILE%/SendTo"));

    // dev and installed stay unset: optional prefixes
    ChildJvm install = ChildJvm.run(dir, env, "net.jalmetor.win32.StartMenuInstall");
    assertTrue(install.out.contains("install completed successfully"), install.out);
    assertTrue(Files.exists(Path.of(env.get("USERPROFILE"), "Start Menu/copyware/Tools/Editor.lnk")));

    ChildJvm slurp = ChildJvm.run(dir, env, "net.jalmetor.win32.StartMenuSlurp");
    // The output must report success and must contain no warning.
    assertTrue(slurp.out.contains("slurp completed successfully") && !slurp.out.contains("warning"), slurp.out);
    Properties slurped = new Properties();
    try (Reader in = Files.newBufferedReader(props)) {
      slurped.load(in);
    }
    // Only the working directory differs from the original props, since slurp writes it back with
    // the copyware folder replaced by %copyware%.
    shortcut.put("workingDirectory", "%copyware%" + work);
    assertEquals(shortcut, slurped);
  }

  @Test
  void shellLinkMainRewritesTheDescription() throws Exception {
    Path link = Files.createDirectories(dir.resolve("c:/a")).resolve("astrolog.lnk");
    Files.write(link, List.of("path=C\\:\\\\astrolog.exe", "description=old"));
    // Run with an empty environment, ShellLink's main rewrites the description in this
    // properties-style link file.
    ChildJvm main = ChildJvm.run(dir, Map.of(), "net.jalmetor.win32.ShellLink");
    Properties saved = new Properties();
    try (Reader in = Files.newBufferedReader(link)) {
      saved.load(in);
    }
    // A single assertion covers the description, the path and the exit code, so a failure shows
    // all three.
    assertEquals("test C:\\astrolog.exe 0", saved.get("description") + " " + saved.get("path") + " " + main.exit);
  }
}
