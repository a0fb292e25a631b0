/*
 * Runs RegistryExport, RegistryImport and RegTest in child JVMs over a tab-separated registry.txt,
 * where K lines name keys and V lines give the key, the value name, the type and the data. Export
 * writes keys to an XML out.registry, replacing the copyware folder prefix with %copyware%.
 * Importing that file onto a registry that differs must give back the seed lines exactly. The
 * tests also check argument-count errors, the default value and binary parsing.
 */
package net.jalmetor.win32.registry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.jalmetor.win32.ChildJvm;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegistryTest {
  private static final String TEST = "HKEY_CURRENT_USER\\Software\\Test";

  @TempDir
  Path dir;

  @Test
  void exportThenImportGivesBackTheKeysOntoARegistryThatDiffers() throws Exception {
    Map<String, String> env = ChildJvm.windowsFolders(dir);
    Path registry = dir.resolve("registry.txt");
    String envKey = "HKEY_CURRENT_USER\\Environment";
    String tool = File.separator + "bin" + File.separator + "tool.exe";
    // This path begins with the ProgramFiles folder's text but names another folder, so it must be
    // exported unchanged.
    String x86 = env.get("ProgramFiles") + " (x86)" + File.separator + "a.exe";
    List<String> seed = List.of("K\t" + envKey, "V\t" + envKey + "\tlang\tSZ\tC", "K\tHKEY_CURRENT_USER\\Software",
        "K\t" + TEST, "V\t" + TEST + "\tbin\tBINARY\t0a 0b ff", "V\t" + TEST + "\tcount\tDWORD\t5",
        "V\t" + TEST + "\tpath\tEXPAND_SZ\t%SystemRoot%\\system32", "V\t" + TEST + "\tx86\tSZ\t" + x86,
        "K\t" + TEST + "\\Sub", "V\t" + TEST + "\\Sub\ttool\tSZ\t" + env.get("copyware") + tool);
    Files.write(registry, seed);

    ChildJvm export = ChildJvm.run(dir, env, "net.jalmetor.win32.registry.RegistryExport", "out", TEST);
    // The second run with /append adds the Environment key to the same out.registry; the later
    // import reports that key.
    ChildJvm.run(dir, env, "net.jalmetor.win32.registry.RegistryExport", "out", envKey, "/append");
    assertTrue(export.out.contains("registry export completed"), export.out);
    String xml = Files.readString(dir.resolve("out.registry"));
    // DWORD values export as DWORD_LITTLE_ENDIAN, binary data as comma-separated hex, and the path
    // under copyware as %copyware% plus the rest.
    assertTrue(xml.contains("<value name=\"bin\" type=\"BINARY\" value=\"0a, 0b, ff\"/>")
        && xml.contains("<value name=\"count\" type=\"DWORD_LITTLE_ENDIAN\" value=\"5\"/>")
        && xml.contains("<value name=\"x86\" type=\"SZ\" value=\"" + x86 + "\"/>")
        && xml.contains("<value name=\"tool\" type=\"SZ\" value=\"%copyware%" + tool + "\"/>"), xml);

    // the key lacks the export's subkey and holds one the export lacks; Environment is missing
    Files.write(registry, List.of("K\t" + TEST, "V\t" + TEST + "\told\tSZ\tx", "K\t" + TEST + "\\Extra"));
    ChildJvm imported = ChildJvm.run(dir, env, "net.jalmetor.win32.registry.RegistryImport", "out.registry");
    assertTrue(imported.out.contains("registry import to " + envKey + " completed"), imported.out);
    // Equality with the seed shows that the import deletes what the export lacks and writes keys
    // and values back in the seed's order.
    assertEquals(seed, Files.readAllLines(registry));
  }

  @Test
  void wrongArgumentCountsShowUsageAndExit10() throws Exception {
    ChildJvm export = ChildJvm.run(dir, Map.of(), "net.jalmetor.win32.registry.RegistryExport", "out");
    ChildJvm imported = ChildJvm.run(dir, Map.of(), "net.jalmetor.win32.registry.RegistryImport");
    // With the wrong number of arguments, each tool prints its usage and exits with status 10.
    assertTrue(export.exit == 10 && export.out.startsWith("must pass 2 parms for export"), export.out);
    assertTrue(imported.exit == 10 && imported.out.contains("regimport.exe filename"), imported.out);
  }

  @Test
  void regTestSetsTheDefaultValue() throws Exception {
    Files.write(dir.resolve("registry.txt"), List.of("K\tHKEY_CLASSES_ROOT\\..."));
    ChildJvm.run(dir, Map.of(), "net.jalmetor.win32.registry.RegTest");
    // The default value has an empty name, which shows as nothing between two tabs.
    assertEquals(List.of("K\tHKEY_CLASSES_ROOT\\...", "V\tHKEY_CLASSES_ROOT\\...\t\tSZ\tupdated"),
        Files.readAllLines(dir.resolve("registry.txt")));
  }

  @Test
  void binaryImportSkipsABadTokenWithoutLeavingAByte() {
    byte[] bytes = (byte[]) RegistryTypeHandler.getTypeHandler("binary").fromString("0a, zz, ff");
    // The zz token is skipped without leaving a byte in its place, so the result has two entries,
    // not three.
    assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, bytes);
  }
}
