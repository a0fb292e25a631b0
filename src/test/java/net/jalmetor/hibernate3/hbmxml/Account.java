package net.jalmetor.hibernate3.hbmxml;

import java.math.BigDecimal;
import java.util.Map;

import net.jalmetor.hibernate3.PersistentObject;
import net.jalmetor.util.DateX;

/**
 * The class behind hbmxml/Account3.hbm.xml; it is only mapped and exported, never instantiated.
 */
public abstract class Account extends PersistentObject {
  private boolean active_;
  private int visits;
  private BigDecimal balance;
  private DateX _opened;
  private Account parent;
  private double rate;
  private Map children;
}
