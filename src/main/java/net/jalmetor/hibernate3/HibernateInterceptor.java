/*
 * Tracks which entities each flush inserts, updates and deletes, stamps a change time on dirty
 * entities, and keeps the unsaved flag of PersistentObject instances in step with the database.
 * onSave, onFlushDirty and onDelete fill three sets during a flush. postFlush logs them, sets
 * unsaved to false for saved entities and to true for deleted ones, then empties all three.
 * Because the sets are instance state, HibernateSession.newSession gives each session its own
 * interceptor.
 */
package net.jalmetor.hibernate3;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.jalmetor.logging.Level;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.util.DateX;

import org.hibernate.CallbackException;
import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

public class HibernateInterceptor extends EmptyInterceptor {
	private final static Logger logger = LoggerHelper.getLogger(HibernateInterceptor.class);
	private final Set addedEntities_ = new HashSet();
	private final Set deletedEntities_ = new HashSet();
	private final Set changedEntities_ = new HashSet();

	public HibernateInterceptor() {
	}

	@Override
	public Boolean isTransient(Object entity) {
		if(entity instanceof PersistentObject) {
			if(((PersistentObject)entity).isUnsaved()) {
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}
		return null;
	}

	@Override
	public void onDelete(Object entity
						, Serializable id
						, Object[] state
						, String[] propertyNames
						, Type[] types
						) throws CallbackException {
		deletedEntities_.add(entity);
	}

	@Override
	public boolean onFlushDirty(Object entity
						, Serializable id
						, Object[] currentState
						, Object[] previousState
						, String[] propertyNames
						, Type[] types) throws CallbackException {
		boolean result = false;
		// Scans from the last property backward and stamps only the first match; e.g. names
		// {"name","lastChangeTimestamp"} replace state[1] with a new DateX. Returning true tells
		// Hibernate the state array was changed.
		for(int i = propertyNames.length-1; i >= 0; --i) {
			if(propertyNames[i].equals("lastChangeTimestamp")
					|| propertyNames[i].equals("lastChangeTimestamp_")) {
				currentState[i] = new DateX();
				result = true;
				break;
			}
		}
		// Every dirty entity is recorded, whether or not it has a timestamp property.
		changedEntities_.add(entity);
		return result;
	}

	@Override
	public boolean onLoad(Object entity
			, Serializable id
			, Object[] state
			, String[] propertyNames
			, Type[] types) throws CallbackException {
		return false;
	}

	@Override
	public boolean onSave(Object entity
						, Serializable id
						, Object[] state
						, String[] propertyNames
						, Type[] types) throws CallbackException {
		addedEntities_.add(entity);
		return false;
	}

	@Override
	public void postFlush(Iterator entities) throws CallbackException {
		if(logger.isDebugEnabled()) {
			logEntities("inserted", addedEntities_.iterator(), Level.DEBUG);
			logEntities("updated", changedEntities_.iterator(), Level.DEBUG);
			logEntities("deleted", deletedEntities_.iterator(), Level.DEBUG);
		}
		if(logger.isTraceEnabled()) {
			logEntities("flushed", entities, Level.TRACE);
		}

		// Deleted entities are handled after saved ones, so an entity in both sets ends with
		// unsaved true.
		for(Iterator i=addedEntities_.iterator(); i.hasNext();) {
			Object object = i.next();
			if(object instanceof PersistentObject) {
				((PersistentObject)object).setUnsaved(false);
			}
		}
		for(Iterator i=deletedEntities_.iterator(); i.hasNext();) {
			Object object = i.next();
			if(object instanceof PersistentObject) {
				((PersistentObject)object).setUnsaved(true);
			}
		}
		// Clearing here keeps the sets scoped to a single flush.
		addedEntities_.clear();
		deletedEntities_.clear();
		changedEntities_.clear();
	}

	private void logEntities(String prefix, Iterator entities, Level level) {
		for(; entities.hasNext(); ) {
			Object entity = entities.next();
			// Only PersistentObject instances are logged; other entities are skipped.
			if(entity instanceof PersistentObject) {
				PersistentObject pobj = (PersistentObject)entity;
				logger.log(level, new Object[] { prefix + " " + pobj.getQualifiedKeyName() });
			}
		}
	}
}
