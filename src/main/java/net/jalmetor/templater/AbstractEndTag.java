/*
 * Base for end tags. On init it walks backward to the nearest begin tag of the paired class that
 * has no end tag yet, and links the two. The begin class is found from this class's name with
 * "End" replaced by "Begin".
 */
package net.jalmetor.templater;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.lang.StringX;

public abstract class AbstractEndTag extends AbstractTag
{

  private AbstractBeginTag beginTag_;

  void initImpl() throws TagParseException
  {
    Class beginTagClass = getBeginTagClass();
    // check each BeginTag starting with the most recent
    // to insure correct matching of @end_xxx to @begin_xxx
    do {
      if (beginTag_ == null)
        beginTag_ = (AbstractBeginTag) searchForPreviousTag(beginTagClass);
      else
        beginTag_ = (AbstractBeginTag) beginTag_.searchForPreviousTag(beginTagClass);
      if (beginTag_ == null)
        throw new TagParseException(this, "begin tag not found");
    } while (beginTag_.hasEndTag());
    beginTag_.setEndTag(this);
  }

  Class getBeginTagClass()
  {
    String endClassName = getClass().getName();
    // For example, a class named DiscardEndTag maps to DiscardBeginTag in the same package.
    String beginClassName = StringX.replace(endClassName, "End", "Begin");
    // An unchanged name means no begin class can be derived, which is treated as a programming
    // error.
    if (beginClassName.equals(endClassName)) {
      throw new RuntimeException(beginClassName + " != " + endClassName);
    }
    Class beginTagClass;
    try {
      beginTagClass = Class.forName(beginClassName);
    } catch (Exception e) {
      throw ExceptionPropagator.wrap(e);
    }
    return beginTagClass;
  }

  AbstractBeginTag getBeginTag()
  {
    return beginTag_;
  }
}
