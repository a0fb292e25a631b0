/*
 * A small entity for the Hibernate 2 tests, whose package-private fields end in an underscore and
 * hold the mapped values. These include an enum column through ColourType and a set of other Items
 * through ItemSetType. The version and the two timestamps are written only through the protected
 * setters and read by the tests after a load. The persistent-attribute hooks keep nothing.
 */
package net.jalmetor.hibernate;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

import net.jalmetor.hibernate.type.EnumType;
import net.jalmetor.hibernate.type.StringToLazySetType;
import net.jalmetor.lang.Money;
import net.jalmetor.lang.TimeDuration;
import net.jalmetor.util.DateX;

/**
 * Test entity mapped in Item.hbm.xml; SuffixAddingPropertyAccessor reaches its fields.
 */
public class Item extends PersistentObject
{
  public enum Colour { RED, BLUE }

  public static class ColourType extends EnumType<Colour>
  {
    public ColourType() { super(Colour.class); }
  }

  public static class ItemSetType extends StringToLazySetType<Item>
  {
    public ItemSetType() { super(Item.class); }
  }

  Integer version_;
  DateX creationTimestamp_, lastChangeTimestamp_;
  String name_;
  Money price_;
  BigDecimal amount_, ratio_;
  TimeDuration duration_;
  Set tags_, related_;
  Colour colour_;

  /**
   * No-argument constructor used when Hibernate builds loaded rows.
   */
  Item() {}

  Item( final String name ) { name_ = name; }

  public DateX getLastChangeTimestamp() { return lastChangeTimestamp_; }
  protected void setLastChangeTimestamp( final DateX t ) { lastChangeTimestamp_ = t; }
  public DateX getCreationTimestamp() { return creationTimestamp_; }
  protected void setCreationTimestamp( final DateX t ) { creationTimestamp_ = t; }
  public Integer getVersion() { return version_; }
  /**
   * Extra attributes are not supported: reads give null and writes are dropped.
   */
  protected Map getPersistentAttributes() { return null; }
  protected String getPersistentAttribute( final String name ) { return null; }
  protected void setPersistentAttribute( final String name, final String value ) {}
}
