/*
 * Lets Hibernate read and write a persistent property directly through a reflected field rather
 * than through accessor methods. The field is made accessible once in the constructor, and get,
 * set, getReturnType and getMethodName all go through getField, so they use whichever Field object
 * is held at the time.
 */
package net.jalmetor.hibernate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.jalmetor.lang.ClassX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.property.Getter;
import net.sf.hibernate.property.Setter;

public class FieldAccessor implements Setter, Getter
{
  final private static Logger logger=LoggerHelper.getLogger();

  Field _field;

  // names kept so the field can be looked up again
  private String _classname;
  private String _fieldname;

  public FieldAccessor(Field p_field)
  {
    _classname=p_field.getDeclaringClass().getName();
    _fieldname=p_field.getName();
    _field=p_field;
    _field.setAccessible(true);
  }

  /**
   * Looks the field up again from the stored class and field names and makes it accessible before
   * replacing the held Field; any lookup failure is rethrown unchecked.
   */
  private void resetField()
  {
    try
    {
      Class declaringClass=Class.forName(_classname);

      Field field=ClassX.getField(declaringClass,_fieldname);
      field.setAccessible(true);
      _field=field;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  public Field getField()
  {
    return _field;
  }

  /**
   * No accessor method is involved, so null is returned.
   */
  public Method getMethod()
  {
    return null;
  }

  public String getMethodName()
  {
    return getField().getName();
  }

  public void set(Object p_object, Object p_value) throws HibernateException
  {
    try
    {
      getField().set(p_object,p_value);
    }
    catch (Exception e)
    {
      throw new HibernateException(e);
    }
  }

  public Class getReturnType()
  {
    return getField().getType();
  }

  public Object get(Object p_object) throws HibernateException
  {
    try
    {
      return getField().get(p_object);
    }
    catch (Exception e)
    {
      throw new HibernateException(e);
    }
  }

}
