/*
 * Tag parse error for expression text that OGNL cannot parse, keeping the OGNL cause.
 */
package net.jalmetor.templater;

import ognl.OgnlException;

class ExpressionParsingException extends TagParseException
{
  private OgnlException cause_;

  ExpressionParsingException(
    AbstractTag tag,
    String message,
    OgnlException cause)
  {
    super(tag, message);
    cause_ = cause;
  }
}
