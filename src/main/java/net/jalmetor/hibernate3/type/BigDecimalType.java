/*
 * Stores BigDecimal values as text through ObjectToStringType and also supplies a NUMERIC column
 * definition for the mapping generator. Precision and scale come from the property's length when
 * one is set.
 */
package net.jalmetor.hibernate3.type;

import java.math.BigDecimal;

import net.jalmetor.hibernate3.hbmxml.Column;
import net.jalmetor.hibernate3.hbmxml.ColumnCustomizer;
import net.jalmetor.hibernate3.hbmxml.Property;

public class BigDecimalType extends ObjectToStringType implements ColumnCustomizer {

    public Class getReturnedClass() {
        return BigDecimal.class;
    }

    public Object convertStringToObject(String value) {
        return new BigDecimal(value);
    }

    public String convertObjectToString(Object value) {
        return value.toString();
    }

    public Column customizeColumnDefinition(Property p) {
        // Falls back to precision 7, scale 2. A property named "price" with no column or length
        // gives column "price" typed NUMERIC(7,2). A length of "10,4" gives NUMERIC(10,4).
        String sqlLength = "7,2";
        if (p.getLength() != null) {
            sqlLength = p.getLength();
        }
        return new Column(p.getColumn() != null ? p.getColumn() : p.getName(), null, "NUMERIC(" + sqlLength + ")");
    }
}
