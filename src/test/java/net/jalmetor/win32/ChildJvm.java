package net.jalmetor.win32;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts a program in its own JVM, as the README does, in a folder and with only the environment
 * given (the jobs read %copyware% and the like from the process environment), on the stand-in
 * registry file registry.txt of that folder.
 */
public class ChildJvm {
  public final int exit;
  public final String out;

  private ChildJvm(int exit, String out) {
    this.exit = exit;
    this.out = out;
  }

  /** The variables RelativePathHelper requires, each naming a new folder under dir. */
  public static Map<String, String> windowsFolders(Path dir) throws Exception {
    Map<String, String> env = new HashMap<String, String>();
    for (String name : new String[] {"copyware", "code_home", "SystemRoot", "USERPROFILE", "ProgramFiles"}) {
      env.put(name, Files.createDirectories(dir.resolve(name)).toString());
    }
    return env;
  }

  public static ChildJvm run(Path dir, Map<String, String> env, String... mainAndArgs) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(
        Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
        "-Djniwrapper.registry=" + dir.resolve("registry.txt")));
    command.addAll(Arrays.asList(mainAndArgs));
    ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
    builder.environment().clear();
    builder.environment().putAll(env);
    Process process = builder.start();
    String out = new String(process.getInputStream().readAllBytes());
    return new ChildJvm(process.waitFor(), out);
  }
}
