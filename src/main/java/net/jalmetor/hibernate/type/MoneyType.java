/*
 * Stores Money in a VARCHAR column as the text of its BigDecimal amount, rebuilds it with Money's
 * String constructor, and supplies a NUMERIC column definition when a mapping asks for one.
 */
package net.jalmetor.hibernate.type;

import net.jalmetor.hibernate.hbmxml.Column;
import net.jalmetor.hibernate.hbmxml.ColumnCustomizer;
import net.jalmetor.hibernate.hbmxml.Property;
import net.jalmetor.lang.Money;

public class MoneyType extends ObjectToStringType implements ColumnCustomizer {

	@Override
	public Class getReturnedClass() {
		return Money.class;
	}

	@Override
	public Object convertStringToObject(String s) {
		return new Money(s);
	}

	@Override
	public String convertObjectToString(Object obj) {
		return ((Money)obj).asBigDecimal().toString();
	}
	public Column customizeColumnDefinition(Property property) {
		
		// Precision and scale are 7,2 unless the property gives a length, and the property name
		// stands in for a missing column name.
		String len = "7,2";
		if(property.getLength()!=null){
			len = property.getLength();
		}		
		return new Column(property.getColumn() != null ? property.getColumn() : property.getName(), null,"NUMERIC("+len+")"  );
		
	}
	
}
