package net.jalmetor.templater;

import java.io.PrintStream;

/**
 * Block whose content is never written; DiscardEndTag closes it.
 */
class DiscardBeginTag extends AbstractBeginTag
{
  AbstractTag writeTag(PrintStream out, EvaluationContext context)
  {
    // skip everything up to and including the associated end tag
    return getEndTag().getNextTag();
  }

  void initImpl()
  {
  }

  String getKeyword()
  {
    return "begin_discard";
  }
}
