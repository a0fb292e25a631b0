/*
 * Maps between a numeric uid string and the persistent object stored under it, loaded through
 * HibernateSession. A class fixed in the constructor takes precedence over the type the caller
 * passes. Blank input converts to null, while an unknown uid or a failed authorized check throws.
 * valueToString writes the uid back out, so the two directions round-trip.
 */
package net.jalmetor.bean.converters;

import net.jalmetor.hibernate.HibernateSession;
import net.jalmetor.hibernate.PersistentObject;
import net.jalmetor.lang.StringX;

public class Hibernate2PersistentObjectConverter extends AbstractConverter
{
	public Class persistentObjectClass_;

	public Hibernate2PersistentObjectConverter()
	{
	}

	public Hibernate2PersistentObjectConverter( Class persistentObjectClass )
	{
		super();
		persistentObjectClass_=persistentObjectClass;
	}

	public Class getReturnedType()
	{
		if ( persistentObjectClass_ != null )
			return(persistentObjectClass_);
		else
			return(PersistentObject.class);
	}

	public Object stringToValue( Class type, String value )
	{
		Class realType;

		if ( persistentObjectClass_ != null )
		{
			realType = persistentObjectClass_;
		}
		else
		{
			realType = type;
		}

		if ( StringX.isBlank(value) )
		{
			return(null);
		}
		else
		{
			// Non-numeric text throws NumberFormatException here; e.g. "42" loads the realType
			// object with uid 42.
			long uid = Long.parseLong(value);
			PersistentObject po = HibernateSession.load( realType, uid );
			if ( po == null )
				{
					throw( new RuntimeException( "no persistent object found for "+realType.getName()+" uid="+uid ));
				}
				else
				{
					if (authorized(po))
					{
						return(po);
					}
					else
					{
						throw( new RuntimeException("not authorized to "+po) );
					}
				}

		}
	}

	public String valueToString(Object value)
	{
		PersistentObject po = (PersistentObject)value;
		return(po.getUid().toString());
	}

	/**
	 * Checked on every loaded object before it is returned; this version accepts all, and an
	 * override returning false turns the load into an exception.
	 */
	public boolean authorized( PersistentObject po )
	{
		return(true);
	}

}
