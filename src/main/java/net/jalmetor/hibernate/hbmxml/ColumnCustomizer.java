/*
 * Lets a registered Type class supply the column definition for a property.
 */
package net.jalmetor.hibernate.hbmxml;

public interface ColumnCustomizer {

	public abstract Column customizeColumnDefinition(Property property);

}
