/*
 * Base for immutable Hibernate types that keep a value as text in a VARCHAR column, where
 * subclasses supply only the value class and the two conversions. Reads take the column string and
 * convert it, writes convert the value and bind it with setString, and the XML string methods
 * reuse the same two conversions. SQL NULL and a Java null map to each other without calling the
 * converters.
 */
package net.jalmetor.hibernate.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.type.ImmutableType;

public abstract class ObjectToStringType extends ImmutableType{

    public Object get(ResultSet resultSet, String name) throws HibernateException, SQLException {
      String stringValue = resultSet.getString(name);
      if (stringValue==null) {
      	return null;
      }
      return this.convertStringToObject(stringValue);
    }


    public void set(PreparedStatement statement, Object object, int index) throws HibernateException, SQLException {
	  if(object==null) {
        statement.setString(index,null);	  		
	  } else {
	      statement.setString(index, this.convertObjectToString(object));	    	  
	  }
    }

    public int sqlType() {
      return java.sql.Types.VARCHAR;
    }


    /**
     * Equal when they are the same reference, or when both are non-null, have the same runtime
     * class name and equals agrees, so a value never equals an instance of a different class.
     */
    public boolean equals(Object obj1, Object obj2) throws HibernateException {
	  if (obj1 == obj2) {
		  return true;
	  }
	  if ( obj1 == null || obj2==null) {
		  return false;  
	  }
      if (obj1.getClass().getName().equals(obj2.getClass().getName()) && obj1.equals(obj2)) {
          return true;
      } else {
          return false;
      }
    }
    
    /**
     * The subclass's fully qualified class name serves as the type name, so each subclass reports
     * its own name.
     */
    public String getName() {
    	return this.getClass().getName();
    }
    
    public abstract Class getReturnedClass();
    

    public abstract Object convertStringToObject(String string);
    public abstract String convertObjectToString(Object obj);


	public Object fromStringValue(String xml) throws HibernateException {
		return convertStringToObject(xml);
	}


	public String toString(Object value) throws HibernateException {
		return convertObjectToString(value);
	}
    

}
