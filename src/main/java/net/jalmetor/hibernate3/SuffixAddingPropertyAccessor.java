/*
 * Hibernate PropertyAccessor that maps a property name to a field with "_" appended, so property
 * "uid" resolves to field "uid_". Getters and setters both wrap the found field in a
 * FieldAccessor.
 */
package net.jalmetor.hibernate3;

import java.lang.reflect.Field;

import net.jalmetor.lang.ClassX;

import org.hibernate.PropertyNotFoundException;
import org.hibernate.property.DirectPropertyAccessor;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

public class SuffixAddingPropertyAccessor implements PropertyAccessor
{
  private DirectPropertyAccessor directPropertyAccessor_ = new DirectPropertyAccessor();
  private String _suffix = "_";

  public Getter getGetter(Class type, String name)
    throws PropertyNotFoundException
  {
    // ClassX.getField returning null becomes a PropertyNotFoundException that names the suffixed
    // field, for example "Foo.uid_".
    Field f = ClassX.getField(type,name+_suffix);
    if (f == null)
      throw new PropertyNotFoundException("field " + type.getName() + "." + name + _suffix + " not found");
    return new FieldAccessor(f);
  }

  public Setter getSetter(Class type, String name)
    throws PropertyNotFoundException
  {
    Field f = ClassX.getField(type,name+_suffix);
    // Same lookup as getGetter, so a property is writable exactly when it is readable.
    if (f == null)
      throw new PropertyNotFoundException("field " + type.getName() + "." + name + _suffix + " not found");
    return new FieldAccessor(f);
  }
}
