package net.jalmetor.hibernate.hbmxml;

import java.math.BigDecimal;
import java.util.Map;

import net.jalmetor.hibernate.PersistentObject;
import net.jalmetor.util.DateX;

/**
 * The class behind hbmxml/Account2.hbm.xml; it is only mapped and exported, never instantiated.
 */
public abstract class Account extends PersistentObject {
  private boolean active_;
  private int visits;
  private BigDecimal balance;
  private DateX opened;
  private Account parent;
  private double rate;
  private Map children;
}
