/*
 * Lets Hibernate reach each mapped property through a field named with a trailing underscore, so
 * property "uid" maps to field "uid_". Getter and setter lookups resolve the same field and wrap
 * it in a FieldAccessor; if ClassX.getField finds no such field, PropertyNotFoundException names
 * the expected field.
 */
package net.jalmetor.hibernate;

import java.lang.reflect.Field;

import net.jalmetor.lang.ClassX;
import net.sf.hibernate.PropertyNotFoundException;
import net.sf.hibernate.property.DirectPropertyAccessor;
import net.sf.hibernate.property.Getter;
import net.sf.hibernate.property.PropertyAccessor;
import net.sf.hibernate.property.Setter;

public class SuffixAddingPropertyAccessor implements PropertyAccessor
{
    private DirectPropertyAccessor directPropertyAccessor_ =
                    new DirectPropertyAccessor();

    /**
     * Appended to every property name before the field lookup.
     */
    private String _suffix = "_";

    public Getter getGetter( final Class c, final String propertyName )
        throws PropertyNotFoundException
    {
        final Field field = ClassX.getField( c, propertyName + _suffix );
        if (field == null)
            throw new PropertyNotFoundException( "field " + c.getName() + "." + propertyName + _suffix + " not found" );

        return new FieldAccessor( field );
    }

    public Setter getSetter( final Class c, final String propertyName )
        throws PropertyNotFoundException
    {
        final Field field = ClassX.getField( c, propertyName + _suffix );
        if (field == null)
            throw new PropertyNotFoundException( "field " + c.getName() + "." + propertyName + _suffix + " not found" );

        return new FieldAccessor( field );
    }
}
