/*
 * Gives Hibernate direct reflective access to one field, acting as both its Getter and Setter so
 * no accessor methods are needed. The constructor turns off Java access checks once. get and set
 * then read or write the field, wrapping any reflection error in a HibernateException.
 */
package net.jalmetor.hibernate3;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import net.jalmetor.lang.ClassX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.property.Getter;
import org.hibernate.property.Setter;

public class FieldAccessor implements Setter, Getter {

	private static final Logger logger = LoggerHelper.getLogger();
	
    /**
     * Package-visible and replaced by resetField; the two names below are kept so the field can be
     * looked up again by class and field name.
     */
    Field _field;
    private String _classname;
    private String _fieldname;

    public FieldAccessor(Field field) {
        _classname = field.getDeclaringClass().getName();
        _fieldname = field.getName();
        _field = field;
        _field.setAccessible(true);
    }

    private void resetField() {
        try {
            // Class.forName uses this class's loader, and any lookup failure becomes an unchecked
            // RuntimeException.
            Field f = ClassX.getField(Class.forName(_classname), _fieldname);
            f.setAccessible(true);
            _field = f;
        } 
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public Field getField() {
    	return _field;	
    }

	public Method getMethod() {
		// There is no accessor method behind this property, so callers get null.
		return null;
	}

	public String getMethodName() {
		return getField().getName();
	}

	public void set(Object target,
                    Object value,
                    SessionFactoryImplementor sessionFactoryImplementor)
                    throws HibernateException {
        try {
            getField().set(target, value);  
        } catch (Exception e) {
            throw new HibernateException(e);
        }
    }
	
    public Class getReturnType() {
        return getField().getType();
    }

	public Object get(Object owner) throws HibernateException {
        try {
            return getField().get(owner);   
        } catch (Exception e) {
            throw new HibernateException(e);
        }
	}

	/**
	 * insertValues and the session are ignored; an insert reads the same field value as get.
	 */
	public Object getForInsert(Object owner, Map insertValues, SessionImplementor sessionImplementor) throws HibernateException {
		return get(owner);
	}


}
