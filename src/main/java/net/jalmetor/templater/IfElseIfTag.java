/*
 * An else-if branch of an if block. At init it parses its condition and appends itself to the
 * branch chain of the nearest unclosed if tag. The if tag walks that chain, calling
 * checkCondition, then writeElseIfTag on the first match, which writes from the following tag.
 * During an ordinary list walk the tag returns null, ending the branch that precedes it.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

class IfElseIfTag extends AbstractTag
{
  private Expression conditionalExpression_;

  private IfElseIfTag nextElseIfTag_;

  AbstractTag writeTag(PrintStream out, EvaluationContext context)
  {
    // Returning null stops the write loop, so the branch before this tag ends here.
    return null;
  }

  AbstractTag writeElseIfTag(PrintStream out, EvaluationContext context)
  {
    // Writes the branch body; the run stops at the next else-if, else or end_if, each of which
    // returns null.
    write(getNextTag(), out, context);
    return null;
  }

  /**
   * This implements a simple linked list allowing
   * for any number of "else if" tags. 
   */
  void setNextElseIfTag(IfElseIfTag nextElseIfTag)
  {
    nextElseIfTag_ = nextElseIfTag;
  }

  IfElseIfTag getNextElseIfTag()
  {
    return nextElseIfTag_;
  }

  boolean checkCondition(EvaluationContext context)
    throws ExpressionEvaluationException
  {
    return conditionalExpression_.evaluateAsBoolean(context);
  }

  void initImpl()
  {
    conditionalExpression_ = new Expression(this, getParms());
    // The condition is parsed before attaching, so a bad expression fails before the if tag's
    // chain is changed.
    initAttachToBeginTag();
  }

  String getKeyword()
  {
    return "else_if";
  }

  void initAttachToBeginTag()
    throws TagParseException  
  {
    IfBeginTag beginTag = null;
    // find the most recent if tag that is not yet closed
    do {
      if (beginTag == null)
        beginTag = (IfBeginTag)searchForPreviousTag(IfBeginTag.class);
      else
        beginTag = (IfBeginTag)beginTag.searchForPreviousTag(IfBeginTag.class);
      if (beginTag == null)
        throw new TagParseException(this, "begin tag not found");
    } while (beginTag.hasEndTag());
    beginTag.setLastElseIfTag(this);
  }
}
