/*
 * Stores a Money amount as the text of its BigDecimal value and reads it back with the Money
 * string constructor. Like BigDecimalType, it supplies a NUMERIC column definition sized from the
 * property length.
 */
package net.jalmetor.hibernate3.type;

import net.jalmetor.hibernate3.hbmxml.Column;
import net.jalmetor.hibernate3.hbmxml.ColumnCustomizer;
import net.jalmetor.hibernate3.hbmxml.Property;
import net.jalmetor.lang.Money;

public class MoneyType extends ObjectToStringType implements ColumnCustomizer {

    public Class getReturnedClass() {
        return Money.class;
    }

    public Object convertStringToObject(String value) {
        return new Money(value);
    }

    public String convertObjectToString(Object value) {
        return ((Money) value).asBigDecimal().toString();
    }

    public Column customizeColumnDefinition(Property p) {
        // With no length set, a property "amount" maps to column "amount" NUMERIC(7,2). The column
        // attribute, when present, overrides the property name.
        String sqlLength = "7,2";
        if (p.getLength() != null) {
            sqlLength = p.getLength();
        }
        return new Column(p.getColumn() != null ? p.getColumn() : p.getName(), null, "NUMERIC(" + sqlLength + ")");
    }

}
