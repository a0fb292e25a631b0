/*
 * Base class for entities that Hibernate stores through its classic Lifecycle callbacks. Identity
 * rests entirely on a uid: toString, equals, hashCode and compareTo all call getUid, so any of
 * them can assign a uid from UidGenerator to a new object. persist, delete, refresh and lock all
 * act on HibernateSession.currentSession(), and the first three log a failure before rethrowing it
 * wrapped by ExceptionPropagator. The unsaved flag starts true and is cleared by onLoad or
 * setUnsaved.
 */
package net.jalmetor.hibernate3;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Map;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.util.DateX;

import org.hibernate.CallbackException;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.StaleObjectStateException;
import org.hibernate.classic.Lifecycle;
import org.hibernate.classic.ValidationFailure;

public abstract class PersistentObject implements Lifecycle,Serializable
{
  private final static Logger logger = LoggerHelper.getLogger();

  public abstract DateX getLastChangeTimestamp();
  protected abstract void setLastChangeTimestamp(DateX timestamp);

  public abstract DateX getCreationTimestamp();
  protected abstract void setCreationTimestamp(DateX timestamp);
  
  public String toString()
  {
    return getQualifiedKeyName();
  }

  /**
   * Compares the other object's uid to this one's, so the order is descending by uid: with this
   * uid 5 and the other 7, 7.compareTo(5) is positive. Any argument that is not a PersistentObject
   * throws ClassCastException.
   */
  public int compareTo(Object o)
  {
    if (o instanceof PersistentObject)
    {
      return ((PersistentObject) o).getUid().compareTo(getUid());
    }
    else
    {
      throw new ClassCastException(o.getClass().getName() + " to " + PersistentObject.class.getName());
    }
  }

  /**
   * A Long argument is matched directly against this uid, so an entity equals its own key.
   */
  public boolean equals(Object o)
  {
    if(o instanceof Long)
      return getUid().equals(o);

    if (o instanceof PersistentObject)
      return ((PersistentObject) o).getUid().equals(getUid());
    else
      return false;
  }

  /**
   * Uses the same uid that equals compares, so equal entities share a hash.
   */
  public int hashCode()
  {
    return getUid().hashCode();
  }


  public abstract Integer getVersion();
  
  /**
   * saveOrUpdate lets Hibernate choose between insert and update for this instance.
   */
  public void persist()
  {
    try
    {
      logger.trace("persisting " + this);
      HibernateSession.currentSession().saveOrUpdate(this);
    }
    catch (HibernateException h)
    {
      logger.error("", h);
      throw ExceptionPropagator.wrap(h);
    }
  }

  public void delete()
  {
    try
    {
      // An object still flagged unsaved is never passed to the session, so deleting it does
      // nothing.
      if (!isUnsaved())
      {
        logger.trace("deleting " + this);
        HibernateSession.currentSession().delete(this);
      }
    }
    catch (HibernateException h)
    {
      logger.error("delete()",h);
      throw ExceptionPropagator.wrap(h);
    }
  }
  
  public void refresh()
  {
  	try
  	{
  	  // Loads only when the current session does not already hold this instance; errors are
  	  // rethrown, as in persist and delete.
  	  if(!HibernateSession.currentSession().contains(this))
  		HibernateSession.currentSession().load(this, getUid());
  	}
    catch (Exception h)
    {
      logger.error("error occurred while trying to refresh() rethrowing", h);
      throw ExceptionPropagator.wrap(h);
    }
  }
  
  /**
   * LockMode.UPGRADE asks the database for a row lock held until the transaction ends; failures
   * propagate unwrapped.
   */
  public void lock() throws HibernateException, SQLException
  {
    HibernateSession.currentSession().lock(
      this,
      LockMode.UPGRADE);
  }

  /**
   * Example: checkVersion(3) on an entity whose version is 4 throws StaleObjectStateException
   * naming this class and uid.
   */
  public void checkVersion(int version) throws StaleObjectStateException
  {
    if(version != getVersion().intValue())
      throw new StaleObjectStateException(getClass().getName(), getUid());
  }
  
  /**
   * Both timestamps get fresh values on every save callback; returning false means the save is not
   * vetoed.
   */
  public boolean onSave(Session s) throws CallbackException
  {
    setCreationTimestamp(new DateX());
    setLastChangeTimestamp(new DateX());
    return false;
  }

  public boolean onDelete(Session s) throws CallbackException
  {
    return false;
  }

  public boolean onUpdate(Session s) throws CallbackException
  {
    return false;
  }

  /**
   * called after object load lets reset setUnsaved()
   */
  public void onLoad(Session s, Serializable id)
  {
    unsaved_ = false;
  }

  public void validate() throws ValidationFailure
  {
  }
  
  /**
   * True until onLoad runs or setUnsaved(false) is called.
   */
  private boolean unsaved_ = true;
  void setUnsaved(boolean b)
  {
    unsaved_ = b;
  }

  public boolean isUnsaved()
  {
    return unsaved_;
  }

  public boolean isSaved()
  {
    return !unsaved_;
  }

  public String getQualifiedKeyName()
  {
    return this.getClass().getName() + "@uid=" + getUid();
  }

  protected abstract Map getPersistentAttributes();
  protected abstract String getPersistentAttribute(String attributeName);
  protected abstract void setPersistentAttribute(String attributeName,String value);

  private Long uid_;

  /**
   * Lazily assigns a uid from the UidGenerator on first access.
   */
  public Long getUid()
  {
    if(uid_ == null)
    {
      uid_ = UidGenerator.getInstance().next();
      logger.trace("uid of " + uid_ + " generated for " + this);
    }
    return uid_;
  }

  /**
   * Setting the value already held, or any value while none is held, succeeds; replacing 7 with 8
   * throws RuntimeException.
   */
  private void setUid(Long uid)
  {
    if(uid_ != null && !uid_.equals(uid))
      throw new RuntimeException("cannot set uid to " + uid + " uid already set as " + uid_);
    uid_ = uid;
  }
}
