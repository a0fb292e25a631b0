/*
 * Maps BigDecimal properties to a VARCHAR column by storing the decimal's toString text and
 * parsing it back with the BigDecimal String constructor.
 */
package net.jalmetor.hibernate.type;

import java.math.BigDecimal;

public class BigDecimalAsStringType extends ObjectToStringType {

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
		
}
