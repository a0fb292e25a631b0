/*
 * Closes an if block; returning null stops writing of whichever branch reached it.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

class IfEndTag extends AbstractEndTag
{

  AbstractTag writeTag(PrintStream out, EvaluationContext context)
  {
    return null;
  }

  String getKeyword()
  {
    return "end_if";
  }
}
