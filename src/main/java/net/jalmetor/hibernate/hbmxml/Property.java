/*
 * Carries the name, type, column and length attributes of a property element to a
 * ColumnCustomizer. The processor fills it after substituting the custom type, so the type holds
 * the Type class name.
 */
package net.jalmetor.hibernate.hbmxml;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class Property {

	private static final Logger logger = LoggerHelper.getLogger(Property.class);

	private String name_;

	private String type_;

	private String column_;

	private String length_;

	public String getColumn() {
		return column_;
	}

	public void setColumn(String column) {
		column_ = column;
	}

	public String getLength() {
		return length_;
	}

	public void setLength(String length) {
		length_ = length;
	}

	public String getName() {
		return name_;
	}

	public void setName(String name) {
		name_ = name;
	}

	public String getType() {
		return type_;
	}

	public void setType(String type) {
		type_ = type;
	}
}
