/*
 * Hibernate PropertyAccessor that maps a property name to a field with "_" prepended, so property
 * "name" is read and written through field "_name". getGetter and getSetter both resolve the field
 * the same way and wrap it in a FieldAccessor.
 */
package net.jalmetor.hibernate3;

import java.lang.reflect.Field;

import net.jalmetor.lang.ClassX;

import org.hibernate.PropertyNotFoundException;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

public class PrefixAddingPropertyAccessor implements PropertyAccessor
{
  private String _prefix = "_";

  public PrefixAddingPropertyAccessor()
  {
    _prefix = "_";
  }

  public Getter getGetter(Class type, String name)
    throws PropertyNotFoundException
  {
    return new FieldAccessor(resolveField(type,name));
  }

  /**
   * A missing field is reported as a RuntimeException naming the prefixed field, not as
   * PropertyNotFoundException.
   */
  private Field resolveField(Class type, String name)
  {
    String prefixedName = _prefix + name;
    Field f = ClassX.getField(type,prefixedName);
    if (f == null)
    {
      throw new RuntimeException("field " + type.getName() + "." + prefixedName
          + " not found");
    }
    return f;
  }

  public Setter getSetter(Class type, String name)
    throws PropertyNotFoundException
  {
    return new FieldAccessor(resolveField(type,name));
  }
}
