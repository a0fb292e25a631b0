/*
 * Two values of any types, whose references cannot change after construction.
 */
package net.jalmetor.lang;

public class Pair<L, R> {

  private final L left_;
  private final R right_;

  public Pair(L left, R right) {
    left_ = left;
    right_ = right;
  }

  public L getLeft() {
    return left_;
  }

  public R getRight() {
    return right_;
  }
}
