/*
 * Maps a BigDecimal column value to and from its decimal text, using the string storage from
 * ObjectToStringType.
 */
package net.jalmetor.hibernate3.type;

import java.math.BigDecimal;

public class BigDecimalAsStringType extends ObjectToStringType {

    public Class getReturnedClass() {
        return BigDecimal.class;
    }

    public Object convertStringToObject(String value) {
        // A non-numeric stored string makes the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(value);
    }

    public String convertObjectToString(Object value) {
        return value.toString();
    }
}
