/*
 * Marks end_while; writing it prints nothing and returns no next tag.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

class WhileEndTag extends AbstractEndTag {
  AbstractTag writeTag(PrintStream out,EvaluationContext context) {
    return null;
  }
  String getKeyword() {
    return "end_while";
  }
}
