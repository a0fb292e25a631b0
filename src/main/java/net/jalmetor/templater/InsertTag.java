/*
 * Writes an expression's value into the output, printing nothing for null; evaluation errors are
 * printed inline through the context.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

class InsertTag extends AbstractTag
{

  private Expression insertExpression_;

  AbstractTag writeTag(PrintStream out, EvaluationContext context)
  {
    try {
      Object value = insertExpression_.evaluate(context);
      if (value == null)
        out.print("");
      else
        out.print(value);
    } catch (EvaluationException e) {
      context.handleError(e);
    }
    return getNextTag();
  }

  void initImpl()
  {
    insertExpression_ = new Expression(this, getParms());
  }

  String getKeyword()
  {
    return "insert";
  }
}
