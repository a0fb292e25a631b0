/*
 * Wraps one OGNL expression tied to the tag it came from. The text is parsed once at construction,
 * and the parsed tree is evaluated against a context's variables and data model root on each call.
 * Parse and evaluation failures are rethrown as tag-located exceptions carrying a readable
 * message.
 */
package net.jalmetor.templater;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

import ognl.Ognl;
import ognl.OgnlException;
import ognl.SimpleNode;

public class Expression
{

  private static final Logger logger = LoggerHelper.getLogger();

  private String expression_;

  private SimpleNode expressionAst_;

  private AbstractTag tag_;

  public Expression(AbstractTag tag, String expression)
    throws ExpressionParsingException
  {
    tag_ = tag;
    expression_ = expression;
    try {
      // Parsing here means invalid syntax is reported when the template is parsed, not when it is
      // written.
      expressionAst_ = (SimpleNode) Ognl.parseExpression(expression);
    } catch (OgnlException e) {
      throw new ExpressionParsingException(
        tag_, OgnlX.getHumanReadableMessage(e), e);
    }
  }

  public SimpleNode getExpressionAst()
  {
    return expressionAst_;
  }

  Object evaluate(final EvaluationContext context)
    throws ExpressionEvaluationException
  {
    return evaluate(context, null);
  }

  boolean evaluateAsBoolean(final EvaluationContext context)
    throws ExpressionEvaluationException
  {
    // Passing boolean.class asks OGNL to convert the value to a Boolean, which the cast relies on.
    return ((Boolean) evaluate(context, boolean.class)).booleanValue();
  }

  private Object evaluate(
    final EvaluationContext context,
    final Class resultType)
    throws ExpressionEvaluationException
  {
    try {
      // A null resultType returns the value unconverted; the context supplies variables and the
      // root supplies properties.
      return Ognl.getValue(
        getExpressionAst(), context.getOgnlContext(),
        context.getDataModelRoot(), resultType);
    } catch (OgnlException e) {
      throw new ExpressionEvaluationException(
        tag_, OgnlX.getHumanReadableMessage(e), e);
    }
  }

  public String asString()
  {
    return expression_;
  }

  public String toString()
  {
    // Template name, tag position, then the expression text in single quotes.
    StringBuilder sb = new StringBuilder();
    sb.append(tag_.getTemplate().getSource().getName());
    sb.append(tag_.getStartPosition());
    sb.append("\'");
    sb.append(expression_);
    sb.append("\'");
    return sb.toString();
  }
}
