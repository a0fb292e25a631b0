/*
 * Evaluation error from an OGNL expression, keeping the OgnlException alongside the tag-located
 * message.
 */
package net.jalmetor.templater;

import ognl.OgnlException;

public class ExpressionEvaluationException extends EvaluationException
{
  private OgnlException cause_;

  public ExpressionEvaluationException(
    AbstractTag tag,
    String message,
    OgnlException cause)
  {
    super(tag, message);
    cause_ = cause;
  }
}
