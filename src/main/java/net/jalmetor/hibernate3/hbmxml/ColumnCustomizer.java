/*
 * Lets callers supply the Column definition to use for a Property.
 */
package net.jalmetor.hibernate3.hbmxml;

public interface ColumnCustomizer
{
  public Column customizeColumnDefinition(Property p);
}
