/*
 * Literal template text: writing prints it unchanged and continues with the next tag.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

class TextTag extends AbstractTag {

  AbstractTag writeTag(PrintStream out,EvaluationContext context) {
    out.print(getText());
    return getNextTag();
  }

  void initImpl() {}

  String getKeyword() {
    return null;
  }
}
