/*
 * Stores a set as the text of its toString() and rebuilds a HashSet from that text with
 * HashSetX.createStringSet.
 */
package net.jalmetor.hibernate3.type;

import java.util.HashSet;

import net.jalmetor.collections.HashSetX;

public class StringToSetType extends ObjectToStringType {

    public String convertObjectToString(Object value) {
        // Whatever the set's toString produces is what gets stored.
        return value.toString();
    }

    public Object convertStringToObject(String value) {
        return HashSetX.createStringSet(value);
    }

    public Class getReturnedClass() {
        return HashSet.class;
    }
}
