/*
 * Begin tag that records the end tag closing it; a non-null link means the tag is already matched.
 */
package net.jalmetor.templater;

public abstract class AbstractBeginTag extends AbstractTag
{

  private AbstractEndTag endTag_;

  AbstractBeginTag()
  {
  }

  AbstractEndTag getEndTag()
  {
    return endTag_;
  }

  void setEndTag(AbstractEndTag endTag)
  {
    endTag_ = endTag;
  }

  boolean hasEndTag()
  {
    return endTag_ != null;
  }
}
