/*
 * Stores BigDecimal values as text in a VARCHAR column through the string-based base type, and
 * also supplies a NUMERIC column definition when a mapping asks for one.
 */
package net.jalmetor.hibernate.type;

import java.math.BigDecimal;

import net.jalmetor.hibernate.hbmxml.Column;
import net.jalmetor.hibernate.hbmxml.ColumnCustomizer;
import net.jalmetor.hibernate.hbmxml.Property;

public class BigDecimalType extends ObjectToStringType implements
		ColumnCustomizer {

	@Override
	public Class getReturnedClass() {
		return BigDecimal.class;
	}

	@Override
	public Object convertStringToObject(String s) {
		return new BigDecimal(s);
	}

	@Override
	public String convertObjectToString(Object obj) {
		return obj.toString();
	}

	public Column customizeColumnDefinition(Property property) {
		// Precision and scale default to 7,2 unless the property gives a length, which is pasted
		// in as is, so length "10,4" gives NUMERIC(10,4); a missing column name falls back to the
		// property name.
		String len = "7,2";
		if (property.getLength() != null) {
			len = property.getLength();
		}
		return new Column(property.getColumn() != null ? property.getColumn() : property.getName(), null, "NUMERIC(" + len + ")");
	}

}
