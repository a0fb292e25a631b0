/*
 * Holds process-wide Hibernate setup in static fields and gives each thread its own Session
 * through a ThreadLocal. Classes registered with addPersistedClass are added to a Configuration in
 * init(), which builds the session factory and dialect under a lock. Accessors such as
 * currentSession, newSession and getSessionFactoryImplementor call init() lazily while the factory
 * is null, so setConfigDirectory and addPersistedClass must run before the first of those calls.
 * Query, load and SQL helpers all work through currentSession and rethrow Hibernate and SQL
 * exceptions through ExceptionPropagator.
 */
package net.jalmetor.hibernate;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import net.jalmetor.collections.PropertiesX;
import net.jalmetor.collections.PropertyLoader;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.newfile.Directory;
import net.jalmetor.util.XmlConfigurator;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.MappingException;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.cfg.Configuration;
import net.sf.hibernate.dialect.Dialect;
import net.sf.hibernate.engine.SessionFactoryImplementor;

/**
 * Manages one Hibernate Session per thread.
 */
public class HibernateSession
{
    private static final Logger logger = LoggerHelper.getLogger();

    /**
     * A thread local variable to point to the session.
     */
    private static final ThreadLocal<Session> threadLocalSession_ =
            new ThreadLocal<Session>();

    /**
     * Null means not yet built; several accessors test this field to decide whether to call
     * init().
     */
    private static SessionFactoryImplementor sessionFactory_;

    private static Dialect dialect_;

    private static PropertiesX properties_;

    private static Configuration configuration_;

    /**
     * Read only while init() builds the Configuration, so classes added after that are not mapped
     * into the existing factory.
     */
    private static List<Class>      persistedClasses_ = new ArrayList<Class>();
    private static String           jdbcUrl_;
    private static Directory        configDirectory_;
    /**
     * init() rechecks the fields inside this lock, so threads that pass the outer null checks
     * together do not build a second factory.
     */
    private static Object           initSemaphore_ = new Object();
    /**
     * Captured when init() succeeds and logged when init() is called again, to show where the
     * first initialization came from.
     */
    private static Throwable        initializationStackTrace_;

    public static Dialect getDialect()
    {
        return dialect_;
    }

    public static void addPersistedClass( final Class c )
    {
        logger.debug("adding persisted class " + c.getName());
        persistedClasses_.add(c);
    }

    static void init()
    {
        synchronized (initSemaphore_)
        {
            // Both fields must be set; after setSessionFactory alone, configuration_ is still
            // null, so init() rebuilds and overwrites the injected factory.
            if (configuration_ != null && sessionFactory_ != null)
            {
                logger.debug("original initializationStackTrace_", initializationStackTrace_);

                // The new Throwable records the repeat caller's stack; nothing is thrown and the
                // existing setup is kept.
                logger.warn("hibernate already initialized see previous log message for stack trace of original initialization", new Throwable());
            }
            else
            {
                logger.debug("initializing hibernate");

                final XmlConfigurator configurator = new XmlConfigurator();
                try
                {
                    // Paired with restorePreviousConfiguration in the finally block, so whatever
                    // this changes is reverted even when building fails.
                    configurator.configure();

                    configuration_ = new Configuration();
                    for( Iterator iterator = persistedClasses_.iterator(); iterator.hasNext(); )
                    {
                        final Class c = (Class) iterator.next();

                        configuration_.addClass(c);
                    }

                    // getProperties() loads on first use from configDirectory_, or from the
                    // classpath when setConfigDirectory() was not called before this point.
                    configuration_.setProperties(getProperties());
                    // If building throws, configuration_ is already set but sessionFactory_ stays
                    // null, so the next lazy call retries init().
                    sessionFactory_ = (SessionFactoryImplementor) configuration_.buildSessionFactory();

                    // Uses the same properties as the factory, so both agree on the database type.
                    dialect_ = Dialect.getDialect( getProperties() );

                    initializationStackTrace_ = new Throwable();
                }
                catch (MappingException e)
                {
                    logger.fatal("", e);

                    // Mapping and Hibernate failures are logged as fatal and rethrown unchecked,
                    // leaving the caller without a factory.
                    throw new RuntimeException(e);
                }
                catch (HibernateException e)
                {
                    logger.fatal("", e);

                    throw new RuntimeException(e);
                }
                finally
                {
                    configurator.restorePreviousConfiguration();
                }
            }
        }
    }

    public static Configuration getConfiguration()
    {
        if (configuration_ == null)
            init();

        return configuration_;
    }

    /**
     * Synchronized on the class, so commits from different threads run one at a time even though
     * each thread has its own session.
     */
    public static synchronized void commitCurrentSession()
    {
        if (logger.isTraceEnabled())
            logger.trace("flushing and committing session started");

        try
        {
            final Session session = currentSession();

            // Flushing first writes pending changes as SQL so the JDBC commit includes them; with
            // auto-commit on, each statement is already committed and no explicit commit is made.
            session.flush();

            if (!session.connection().getAutoCommit())
                session.connection().commit();
        }
        catch (HibernateException e)
        {
            logger.error("", e);
            throw ExceptionPropagator.wrap(e);
        }
        catch (SQLException e)
        {
            logger.error("", e);
            throw ExceptionPropagator.wrap(e);
        }

        if (logger.isTraceEnabled())
            logger.trace("flushing and committing session completed");
    }

    public static Session currentSession()
    {
        try
        {
            if (sessionFactory_ == null)
                init();

            Session session = threadLocalSession_.get();

            // A closed session left in the ThreadLocal is dropped so it is never handed out again;
            // a fresh one replaces it below.
            if (session != null && !session.isOpen())
            {
                threadLocalSession_.set(null);
                session = null;
            }

            if (session == null)
            {
                session = newSession();

                threadLocalSession_.set(session);
            }

            if (logger.isTraceEnabled())
                logger.trace("current session returned " + session);

            return session;
        }
        catch (HibernateException e)
        {
            throw ExceptionPropagator.wrap(e);
        }
    }

    public static void setCurrentSession( final Session session )
    {
        final Session currentSession = threadLocalSession_.get();

        // Only replacing an open session with a non-null one is refused; passing null clears the
        // slot, and a closed session may be replaced.
        if (session != null && currentSession != null && currentSession.isOpen())
        {
            final String msg = "this thread already has a session.  you must close it first before setting the current session.";

            logger.error(msg);
            throw new RuntimeException(msg);
        }

        threadLocalSession_.set(session);
    }

    public static List fetchMany( final Class c, final String whereClause )
    {
        try
        {
            // The where clause is appended verbatim, so it must refer to the entity by the alias
            // "this"; for example fetchMany(Foo.class, "this.code = 5") queries "select this from
            // <package>.Foo as this where this.code = 5".
            final String hqlSql = "select this from " + c.getName() + " as this where " + whereClause;

            return currentSession().createQuery(hqlSql).list();
        }
        catch (HibernateException e)
        {
            throw ExceptionPropagator.wrap(e);
        }
    }

    /**
     * The raw list from Query.list() is returned as List<T> unchecked.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> fetchAll( final Class<T> c )
    {
        try
        {
            final String hqlSql = "select this from " + c.getName() + " as this";

            return currentSession().createQuery(hqlSql).list();
        }
        catch (HibernateException e)
        {
            throw ExceptionPropagator.wrap(e);
        }
    }

    public static PersistentObject fetch( final Class c, final String whereClause )
    {
        try
        {
            final String hqlSql = "select this from " + c.getName() + " as this where " + whereClause;
            final List list = currentSession().createQuery(hqlSql).list();
            final int size = list.size();

            // No match gives null, one match gives that object, and more than one throws; each
            // result is cast to PersistentObject, so c must be a subclass of it.
            switch (size)
            {
                case 0:
                    return null;
                case 1:
                    return (PersistentObject) list.get(0);
                default:
                    throw new RuntimeException("fetch found more than 1 instance of " + c.getName() + " from query " + whereClause);
            }
        }
        catch (HibernateException e)
        {
            throw ExceptionPropagator.wrap(e);
        }
    }

    public static void setThreadLocalSession( final Session session )
    {
        // Unlike setCurrentSession, this replaces any stored session without checking whether it
        // is still open.
        threadLocalSession_.set(session);
    }

    public static Session newSession() throws HibernateException
    {
        if (sessionFactory_ == null)
            init();

        // Each session gets its own HibernateInterceptor; the session is not stored in the
        // ThreadLocal here, so the caller owns and must close it.
        Session session = sessionFactory_.openSession( new HibernateInterceptor() );
        if (logger.isDebugEnabled())
            logger.debug("new session created " + session);

        return session;
    }

    public static boolean hasActiveSession()
    {
        // A stored session counts as active even if it has been closed.
        final Session session = threadLocalSession_.get();

        if (session == null)
            return false;
        else
            return true;
    }


    public static void closeSession()
    {
        // currentSession opens a session when none is stored, so calling this with none opens one
        // and closes it at once.
        final Session session = currentSession();

        // Cleared before closing, so the thread loses the session even when close fails; that
        // failure is only logged.
        threadLocalSession_.set(null);

        if (session != null)
        {
            try
            {
                session.close();
            }
            catch (Exception e)
            {
                logger.error("error closing session", e);
            }

            if (logger.isTraceEnabled())
                logger.trace("session closed " + session);
        }
    }

    public static Properties getProperties()
    {
        if (properties_ == null)
            initProperties();

        return properties_;
    }

    private static void initProperties()
    {
        // Needed because getJdbcUrl calls this directly, bypassing the null check in
        // getProperties.
        if (properties_ != null)
            return;

        properties_ = new PropertiesX();

        PropertyLoader.loadProperties( configDirectory_, "hibernate", properties_ );

        // Set after loading, so this cache provider overrides any value from the loaded file.
        properties_.setProperty( "hibernate.cache.provider_class",  "net.sf.hibernate.cache.HashtableCacheProvider" );

        // If the file has no URL, jdbcUrl_ stays null and each getJdbcUrl call reruns
        // initProperties, which then returns at once.
        jdbcUrl_ = properties_.getProperty( "hibernate.connection.url" );
    }

    public static SessionFactory getSessionFactory()
    {
        return getSessionFactoryImplementor();
    }

    public static SessionFactoryImplementor getSessionFactoryImplementor()
    {
        if (sessionFactory_ == null)
            init();

        return sessionFactory_;
    }

    public static void setSessionFactory(final SessionFactoryImplementor sessionFactory)
    {
        // Accessors stop calling init() once this is non-null, but getConfiguration still runs
        // init() while configuration_ is null.
        HibernateSession.sessionFactory_ = sessionFactory;
    }

    public static String getJdbcUser()
    {
        return getProperties().getProperty( "hibernate.connection.username" );
    }

    public static String getJdbcPassword()
    {
        return getProperties().getProperty( "hibernate.connection.password" );
    }

    public static String getJdbcUrl()
    {
        if (jdbcUrl_ == null)
            initProperties();

        return jdbcUrl_;
    }

    public static String getJdbcDriver()
    {
        return getProperties().getProperty( "hibernate.connection.driver_class" );
    }


    public static void setConfigDirectory( final Directory directory )
    {
        // Only takes effect if called before properties are first loaded by getProperties,
        // getJdbcUrl or init().
        configDirectory_ = directory;
    }

    public static PersistentObject load( final Class c, final Long uid )
    {
        return load( c, (Serializable) uid );
    }

    public static PersistentObject load( final Class c, final Serializable key )
    {
        // A null key returns null without opening or querying a session.
        if (key == null)
            return null;

        try
        {
            return (PersistentObject) currentSession().load( c, key );
        }
        catch (HibernateException e)
        {
            throw ExceptionPropagator.wrap(e);
        }
    }

    public static PersistentObject load( final Class c, final long uid )
    {
        // Boxes the primitive id and delegates to the Serializable overload.
        return load( c, (Serializable) new Long(uid) );
    }

    public static void executeSqlUpdate( final String sqlString )
    {
        Statement statement = null;
        try
        {
            // Runs on the session's own connection and is not committed here, so it joins that
            // connection's transaction.
            statement = currentSession().connection().createStatement();
            statement.executeUpdate( sqlString );
        }
        catch (Exception e)
        {
            // Any exception is caught; the SQL text is logged and the exception rethrown through
            // ExceptionPropagator.
            logger.error( "error executing sql update " + sqlString );
            throw ExceptionPropagator.wrap(e);
        }
        finally
        {
            if (statement != null)
            {
                try
                {
                    // A failure to close is only logged, so it never replaces an exception already
                    // thrown from the try block.
                    statement.close();
                }
                catch (SQLException e)
                {
                    // the statement could not be closed; log and go on
                    logger.error( "error closing statement", e );
                }
            }
        }
    }
}
