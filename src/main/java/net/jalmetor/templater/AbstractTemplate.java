package net.jalmetor.templater;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A template writes itself against a data model root and can refresh itself from its source.
 */
abstract class AbstractTemplate
{
  public abstract void write(OutputStream out, Object dataModelRoot);

  public abstract void write(PrintStream out, Object dataModelRoot);

  /**
   * Update the template definition based on the condition of
   * it's source.
   */
  abstract void updateDefinition();
}
