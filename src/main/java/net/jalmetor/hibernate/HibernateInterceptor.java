package net.jalmetor.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.jalmetor.logging.Level;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.util.DateX;
import net.sf.hibernate.CallbackException;
import net.sf.hibernate.Interceptor;
import net.sf.hibernate.type.Type;

/**
 * Intercept flush
 */
public class HibernateInterceptor implements Interceptor 
{
    /**
     * Entities are collected in per-instance, unsynchronized sets during flush callbacks, used in
     * postFlush, then cleared. Because HashSet is used, equal entities collapse to one entry.
     */
    private static final Logger logger = LoggerHelper.getLogger(HibernateInterceptor.class);
    
    /**
     * newly inserted objects during the flush
     */
    private final Set addedEntities_ = new HashSet();
    /**
     * deleted objects during the flush
     */
    private final Set deletedEntities_ = new HashSet();
    /**
     * updated objects during the flush
     */
    private final Set changedEntities_ = new HashSet();
    
    public HibernateInterceptor()
    {
    }
    
    /**
     * noop
     */
    public int[] findDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, Type[] types) 
    {
        // Returning null leaves dirty checking to Hibernate's default.
        return null;
    }
    
    /**
     * noop
     */
    public Object instantiate(Class clazz, Serializable id) throws CallbackException 
    {
        // Returning null lets Hibernate instantiate the entity itself.
        return null;
    }
    
    /**
     * Lets a PersistentObject tell whether it is unsaved
     */
    public Boolean isUnsaved(Object entity) 
    {
        // For other types, null leaves the unsaved check to Hibernate.
        if (entity instanceof PersistentObject) 
        {
            return ((PersistentObject) entity).isUnsaved()
                    ? Boolean.TRUE : Boolean.FALSE;
        }
        return null;
    }
    
    /**
     * records the deleted object so it can be handled in postFlush.
     */
    public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)  
        throws CallbackException 
    {
        deletedEntities_.add(entity);
    }
    
    /**
     * allows the bean to respond to a dirty flush
     * of this object.
     * <p>
     * (changes the modified timestamp to be marked by the time of
     * the flush)
     * </p>
     */
    public boolean onFlushDirty(Object object, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, Type[] types) 
        throws CallbackException 
    {
        boolean result = false;
        
        // Either property name is accepted. Only the first match, scanning from the end, is set.
        for (int i = propertyNames.length - 1; i >= 0; i--) 
        {
            if (propertyNames[i].equals("lastChangeTimestamp") 
                || propertyNames[i].equals("lastChangeTimestamp_")) 
            {
                // The timestamp records the flush time, not the time the field was changed.
                currentState[i] = new DateX();
                // True tells Hibernate that currentState was modified.
                result = true;
                break;
            }
        }
        // Recorded even when no timestamp property exists.
        changedEntities_.add(object);
        return result;
    }
    
    /**
     * noop
     */
    public boolean onLoad(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) 
        throws CallbackException 
    {
        return false;
    }
    
    /**
     * records the inserted object so it can be handled in postFlush
     */
    public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) 
        throws CallbackException 
    {
        addedEntities_.add(entity);
        // False because the state array is left unchanged.
        return false;
    }
    
    /**
     * allows debug calls to log what was added deleted or dirty.  
     * <p>
     * if TRACE enabled, will also log raw main objects flushed
     * </p>
     */
    public void postFlush(Iterator entities) throws CallbackException 
    {
        // Logging runs before the unsaved flags are reset and the sets are cleared.
        if (logger.isDebugEnabled()) 
        {
            logEntities("inserted",addedEntities_.iterator(), Level.DEBUG);
            logEntities("updated",changedEntities_.iterator(), Level.DEBUG);
            logEntities("deleted",deletedEntities_.iterator(), Level.DEBUG);
        }
        
        if (logger.isTraceEnabled()) 
        {
            logEntities("flushed",entities, Level.TRACE);
        }
        
        // Inserted objects are marked saved, and deleted ones unsaved, so a later save of a
        // deleted object treats it as new.
        for (Object addedEntity : addedEntities_) 
        {
            if (addedEntity instanceof PersistentObject) 
            {
                ((PersistentObject) addedEntity).setUnsaved(false);
            }
        }
        for (Object deletedEntity : deletedEntities_) 
        {
            if (deletedEntity instanceof PersistentObject) 
            {
                ((PersistentObject) deletedEntity).setUnsaved(true);
            }
        }
        // Cleared so that the next flush starts with empty sets.
        addedEntities_.clear();
        deletedEntities_.clear();
        changedEntities_.clear();
    }
    
    private void logEntities(String prefix, Iterator entities, Level level) 
    {
        while (entities.hasNext()) 
        {
            // Only PersistentObjects are logged; other entities are passed over.
            Object entity = entities.next();
            if (entity instanceof PersistentObject)
                logger.log(level,new Object[] {prefix +" "+((PersistentObject) entity).getQualifiedKeyName()});
        }
    }
    
    /**
     * noop
     */
    public void preFlush(Iterator entities) throws CallbackException 
    {
    }
    
}
