/*
 * Runtime exception whose message is the subclass's location, then " -- ", then the original
 * message.
 */
package net.jalmetor.templater;

public abstract class BaseException extends RuntimeException
{
  public BaseException(final String message)
  {
    super(message);
  }
  
  public abstract String getLocation();

  public String getMessage()
  {
    return getLocation() + " -- " + super.getMessage();
  }
}
