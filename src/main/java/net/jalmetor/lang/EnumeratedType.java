package net.jalmetor.lang;

/**
 * Base of a fixed set of named instances, compared by identity.
 */
public abstract class EnumeratedType {

  private final String name_;

  protected EnumeratedType(String name) {
    name_ = name;
  }

  public String getName() {
    return name_;
  }

  public String toString() {
    return name_;
  }
}
