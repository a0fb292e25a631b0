/*
 * Base for Hibernate value types that keep an object in a VARCHAR column as text. get and set call
 * the subclass's convertStringToObject and convertObjectToString and handle SQL NULL themselves.
 * fromStringValue and toString reuse the same two conversions. Subclasses supply only these and
 * getReturnedClass.
 */
package net.jalmetor.hibernate3.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.type.ImmutableType;

public abstract class ObjectToStringType<T> extends ImmutableType {

    public Object get(ResultSet rs, String name) throws HibernateException, SQLException {
        String value = rs.getString(name);
        // SQL NULL maps straight to a null object, so convertStringToObject never receives null
        // from this path.
        if (value == null) {
            return null;
        } else {
            return convertStringToObject(value);
        }
    }

    public void set(PreparedStatement statement, Object value, int index) throws HibernateException, SQLException {
        // A null property is written as a null string, which sends SQL NULL. Converters therefore
        // never see null when writing.
        if (value == null) {
            statement.setString(index, null);
        } else {
            statement.setString(index, convertObjectToString((T) value));
        }
    }

    public int sqlType() {
        return java.sql.Types.VARCHAR;
    }

    public abstract Class getReturnedClass();

    public boolean equals(Object x, Object y) throws HibernateException {
        if (x == y) {
            return true;
        }
        if ((x == null) || (y == null)) {
            return false;
        }
        // Comparing class names before equals means values of different runtime classes are
        // unequal, even if one class's equals would accept the other.
        if (x.getClass().getName().equals(y.getClass().getName())) {
            if (x.equals(y)) {
                return true;
            }
        }
        return false;
    }

    public String getName() {
        // The runtime class name is used, so each subclass reports its own distinct type name.
        return getClass().getName();
    }

    public abstract T convertStringToObject(String value);

    public abstract String convertObjectToString(T value);

    public Object fromStringValue(String value) throws HibernateException {
        return convertStringToObject(value);
    }

    public String toString(Object value) throws HibernateException {
        return convertObjectToString((T) value);
    }
}
