package net.jalmetor.templater;

import java.io.PrintStream;

class IfBeginTag extends AbstractBeginTag
{
  private Expression conditionalExpression_;

  private IfElseIfTag nextElseIfTag_;

  private IfElseIfTag lastElseIfTag_;

  /**
   * When true, writing runs from the next tag until the first else_if, else or end_if, which
   * return null. Otherwise the first else tag whose condition holds writes its branch. If none
   * holds, nothing is written.
   */
  AbstractTag writeTag(PrintStream out, EvaluationContext context)
  {
    try {
      if (conditionalExpression_.evaluateAsBoolean(context))
        write(getNextTag(), out, context);
      else {
        for (IfElseIfTag tag = nextElseIfTag_; tag != null; 
          tag = tag.getNextElseIfTag()) {
          if (tag.checkCondition(context)) {
            tag.writeElseIfTag(out, context);
            break;
          }
        }
      }
    } catch (ExpressionEvaluationException e) {
      // An evaluation error is written inline and the whole if block is skipped.
      context.handleError(e);
    }
    // skip to next non-if tag
    return getEndTag().getNextTag();
  }

  void initImpl()
  {
    conditionalExpression_ = new Expression(this, getParms());
  }

  String getKeyword()
  {
    return "if";
  }

  /**
   * There can be any number of 'else if' tags; each one is
   * linked to the previous in a single-directional linked list.
   * During execution, this list is walked sequentially to find
   * the first successful condition. If none, exclude all of these
   * tags.
   */
  void setLastElseIfTag(IfElseIfTag lastTag)
  {
    // The first else tag starts the chain and later ones are appended, so the template order is
    // kept.
    if (nextElseIfTag_ == null)
      nextElseIfTag_ = lastTag;
    else
      lastElseIfTag_.setNextElseIfTag(lastTag);
    lastElseIfTag_ = lastTag;
  }

  IfElseIfTag getLastElseIfTag()
  {
    return lastElseIfTag_;
  }
}
