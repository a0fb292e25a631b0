/*
 * Persists an enum constant as its name() text, via the string storage in ObjectToStringType.
 * Renaming a constant leaves rows holding the old name unreadable, because Enum.valueOf throws
 * IllegalArgumentException for unknown names.
 */
package net.jalmetor.hibernate3.type;

import org.hibernate.type.Type;

public class EnumType<T extends Enum<T>> extends ObjectToStringType implements Type {

    private Class<T> enumClass_;
    
    /**
     * The constructor is protected, so a subclass must pass the concrete enum class.
     */
    protected EnumType(Class<T> enumClass) {
        enumClass_ = enumClass;
    }
    
    public String convertObjectToString(Object value) {
        T aValue = (T) value;
        return aValue.name();
    }

    @Override
    public Object convertStringToObject(String value) {
        return Enum.valueOf(enumClass_, value);
    }

    @Override
    public Class getReturnedClass() {
        return enumClass_;
    }

}
