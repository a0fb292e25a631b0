/*
 * Wraps a decimal amount parsed from text, after trimming it.
 */
package net.jalmetor.lang;

import java.math.BigDecimal;

/**
 * An amount of money, held as a BigDecimal.
 */
public class Money {

  private final BigDecimal amount_;

  public Money(String amount) {
    amount_ = new BigDecimal(amount.trim());
  }

  public BigDecimal asBigDecimal() {
    return amount_;
  }

  public String toString() {
    return amount_.toString();
  }

  public boolean equals(Object o) {
    // BigDecimal.equals also compares scale, so "1.0" and "1.00" are not equal. hashCode follows
    // the same rule.
    return o instanceof Money && ((Money) o).amount_.equals(amount_);
  }

  public int hashCode() {
    return amount_.hashCode();
  }
}
