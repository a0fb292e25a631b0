/*
 * Evaluates an expression only for its side effects and discards the result; evaluation errors are
 * written inline through the context, and output continues.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

class EvalTag extends AbstractTag
{

  private Expression expression_;

  AbstractTag writeTag(PrintStream out, EvaluationContext context)
  {
    try {
      expression_.evaluate(context);
    } catch (EvaluationException e) {
      context.handleError(e);
    }
    return getNextTag();
  }

  void initImpl()
  {
    expression_ = new Expression(this, getParms());
  }

  String getKeyword()
  {
    return "eval";
  }
}
