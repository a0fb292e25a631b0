/*
 * Repeatedly writes the tags following a while tag as long as its expression, built from the tag's
 * parameters at init, is true, then continues after the matching end tag.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

class WhileBeginTag extends AbstractBeginTag {
  private Expression conditionalExpression_;

  AbstractTag writeTag(PrintStream out,EvaluationContext context) {
    try {
      while (conditionalExpression_.evaluateAsBoolean(context)) {
        write(getNextTag(),out,context);
      }
    }
    catch (EvaluationException ee) {
      context.handleError(ee);
    }
    return getEndTag().getNextTag();
  }

  void initImpl() {
    conditionalExpression_ = new Expression(this,getParms());
  }

  String getKeyword() {
    return "while";
  }
}
