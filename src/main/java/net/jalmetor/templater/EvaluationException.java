/*
 * Evaluation error whose location is the originating tag's description: template name, position
 * and tag text.
 */
package net.jalmetor.templater;

public class EvaluationException extends BaseException
{
  private AbstractTag tag_;

  public EvaluationException(AbstractTag tag, String message)
  {
    super(message);
    tag_ = tag;
  }

  public String getLocation()
  {
    return tag_.toString();
  }
}
