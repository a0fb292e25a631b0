/*
 * Closes a discard block; AbstractEndTag pairs it with its begin tag, and it writes nothing
 * itself.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

class DiscardEndTag extends AbstractEndTag
{

  AbstractTag writeTag(PrintStream out, EvaluationContext context)
  {
    return getNextTag();
  }

  String getKeyword()
  {
    return "end_discard";
  }
}
