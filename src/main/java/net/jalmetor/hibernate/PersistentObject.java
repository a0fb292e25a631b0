package net.jalmetor.hibernate;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Map;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.util.DateX;
import net.sf.hibernate.CallbackException;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Lifecycle;
import net.sf.hibernate.LockMode;
import net.sf.hibernate.Session;
import net.sf.hibernate.StaleObjectStateException;
import net.sf.hibernate.Validatable;
import net.sf.hibernate.ValidationFailure;

/**
 * Super-class for all classes that you want to persist using Hibernate framework.
 */
public abstract class PersistentObject implements Lifecycle, Validatable, Serializable
{
    private static final Logger logger = LoggerHelper.getLogger();

    /**
     * Stays true until onLoad() or setUnsaved() clears it.
     */
    private boolean unsaved_ = true;
    private Long uid_;

    abstract public DateX getLastChangeTimestamp();

    abstract protected void setLastChangeTimestamp( final DateX timestamp );

    abstract public DateX getCreationTimestamp();
    abstract protected void setCreationTimestamp( final DateX timestamp );

    public String toString()
    {
        return getQualifiedKeyName();
    }

    /**
     * Orders by descending uid: with uids 5 and 7, 7.compareTo(5) is positive, so 5 sorts after 7.
     */
    public int compareTo( final Object o )
    {
        if (! (o instanceof PersistentObject) )
            throw new ClassCastException( o.getClass().getName() + " to " + PersistentObject.class.getName() );

        final PersistentObject that = (PersistentObject) o;

        return that.getUid().compareTo(getUid());
    }

    /**
     * Overrides {@link Object#equals} to return true if the given object is a Long
     * equal to the unique identifier or a PersistentObject with an equal unique
     * identifier, and false otherwise.
     * @see Object#equals
     */
    public boolean equals( final Object o )
    {
        // Like hashCode(), this calls getUid(), so comparing or hashing an object without a uid
        // reserves a new one, possibly with a database round trip.
        if (o instanceof Long)
            return getUid().equals( o );
        else if (o instanceof PersistentObject)
            return ( (PersistentObject) o ).getUid().equals( getUid() );
        else
            return false;
    }

    /**
     * Overrides the {@link Object#hashCode()} method to return the result of invoking the
     * <code>hashCode()</code> method on the identifier property.
     *
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        return getUid().hashCode();
    }

    abstract public Integer getVersion();

    /**
     * A HibernateException is logged and rethrown, so the caller knows nothing was saved.
     */
    public void persist()
    {
        try
        {
            logger.trace("persisting " + this);
            HibernateSession.currentSession().saveOrUpdate(this);
        }
        catch (HibernateException e)
        {
            logger.error("", e);
            throw ExceptionPropagator.wrap(e);
        }
    }

    /**
     * Objects never loaded from the store are skipped. Errors are logged and rethrown.
     */
    public void delete()
    {
        try
        {
            if (isUnsaved())
            {
                // nothing stored to delete
            }
            else
            {
                logger.trace("deleting " + this);

                HibernateSession.currentSession().delete(this);
            }
        }
        catch (HibernateException e)
        {
            logger.error("delete()", e);
            throw ExceptionPropagator.wrap(e);
        }
    }

    /**
     * An instance already in the session is left as is. Otherwise its state is loaded into this
     * instance by uid. As in persist() and delete(), errors are rethrown.
     */
    public void refresh()
    {
        try
        {
            if (HibernateSession.currentSession().contains( this ))
            {
                // ignore for now
            }
            else
            {
                HibernateSession.currentSession().load( this, getUid() );
            }
        }
        catch (Exception e)
        {
            logger.error ("error occurred while trying to refresh() rethrowing", e);

            throw ExceptionPropagator.wrap(e);
        }
    }

    public void lock()
            throws HibernateException, SQLException
    {
        // LockMode.UPGRADE asks the database for a row lock held until the transaction ends.
        HibernateSession.currentSession().lock( this, LockMode.UPGRADE );
    }


    /**
     * Compares a version the caller holds with the current one. A null getVersion() fails with a
     * NullPointerException.
     */
    public void checkVersion( final int version )
            throws StaleObjectStateException
    {
        if (version != getVersion().intValue())
        {
            throw new StaleObjectStateException( getClass(), getUid() );
        }
    }

    /**
     * Both timestamps are set when the object is first saved. Returning false tells Hibernate not
     * to veto the operation, as in the other callbacks.
     */
    public boolean onSave( final Session session) throws CallbackException
    {
        setCreationTimestamp( new DateX() );
        setLastChangeTimestamp( new DateX() );

        return false;
    }

    public boolean onDelete( final Session s) throws CallbackException
    {
        return false;
    }

    public boolean onUpdate( final Session s) throws CallbackException
    {
        return false;
    }

    public void onLoad( final Session s, final Serializable id )
    {
        unsaved_ = false;
    }

    /**
     * Validates the object.
     * @throws ValidationFailure
     */
    public void validate() throws ValidationFailure
    {
        // Do nothing
    }

    void setUnsaved( final boolean unsaved )
    {
        unsaved_ = unsaved;
    }

    public boolean isUnsaved()
    {
        return unsaved_;
    }

    public boolean isSaved()
    {
        return ! unsaved_;
    }

    /**
     * Calls getUid(), so toString() can also trigger uid generation.
     */
    public String getQualifiedKeyName()
    {
        return getClass().getName() + "@uid=" + getUid();
    }

    abstract protected Map getPersistentAttributes();

    abstract protected String getPersistentAttribute( final String name );

    abstract protected void setPersistentAttribute( final String name, final String value );

    /**
     * Persistent objects are uniquely identified by a generated unique identifier.
     */
    public Long getUid()
    {
        // The uid is generated on first request, not at save, so it exists before the object is
        // stored.
        if (uid_ == null)
        {
            uid_ = UidGenerator.getInstance().next();
            logger.trace( "uid of " + uid_ + " generated for " + this );
        }

        return uid_;
    }

    /**
     * Not called in this class; reachable only by reflection. Setting the same value again is
     * allowed; a different value throws.
     */
    private void setUid( final Long uid )
    {
        if (uid_ != null && !uid_.equals( uid ))
            throw new RuntimeException( "cannot set uid to " + uid + " uid already set as " + uid_ );

        uid_ = uid;
    }
}
