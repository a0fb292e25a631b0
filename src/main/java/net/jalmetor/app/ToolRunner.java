package net.jalmetor.app;

import net.jalmetor.logging.SimpleLoggingConfigurator;

/**
 * Base of a command-line tool that reads its settings from system properties.
 */
public abstract class ToolRunner {

  protected SimpleLoggingConfigurator _loggingConfigurator;

  /**
   * Called from a tool's main: creates the class whose main called it, configures logging and
   * runs it.
   */
  public static void startFromMain() throws Exception {
    String className = new Throwable().getStackTrace()[1].getClassName();
    ToolRunner tool = (ToolRunner) Class.forName(className).getDeclaredConstructor().newInstance();
    tool._loggingConfigurator = new SimpleLoggingConfigurator();
    tool.configureLogging();
    tool.run();
  }

  protected void configureLogging() {
    _loggingConfigurator.addConsoleAppender();
  }

  protected abstract void run() throws Exception;
}
