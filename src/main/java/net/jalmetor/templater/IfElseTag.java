/*
 * Final else branch: it attaches to the open if tag like an else-if, parses no expression, and its
 * condition is always true.
 */
package net.jalmetor.templater;

public class IfElseTag extends IfElseIfTag
{
  boolean checkCondition(EvaluationContext context)
  {
    return true;
  }

  String getKeyword()
  {
    return "else";
  }

  void initImpl()
    throws TagParseException  
  {
    initAttachToBeginTag();
  }
}
