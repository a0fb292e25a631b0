package net.jalmetor.templater;

/**
 * Plain unchecked exception offering the four standard RuntimeException constructors: none,
 * message, cause, or message and cause.
 */
public class InternalProblem extends RuntimeException
{
  public InternalProblem()
  {
    super();
  }

  public InternalProblem(final String message, final Throwable cause)
  {
    super(message, cause);
  }

  public InternalProblem(final String message)
  {
    super(message);
  }

  public InternalProblem(final Throwable cause)
  {
    super(cause);
  }
}
