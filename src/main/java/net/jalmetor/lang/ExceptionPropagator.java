package net.jalmetor.lang;

/**
 * Turns any Throwable into something a method without a throws clause can throw.
 */
public class ExceptionPropagator {

  /**
   * A RuntimeException comes back unchanged; anything else is wrapped.
   */
  public static RuntimeException wrap(Throwable t) {
    if (t instanceof RuntimeException)
      return (RuntimeException) t;
    return new RuntimeException(t);
  }

  public static RuntimeException wrap(String message, Throwable t) {
    return new RuntimeException(message, t);
  }
}
