/*
 * Holds one process-wide Hibernate SessionFactory and one Session per thread, all in static state.
 * init builds the factory lazily on the first call to currentSession, newSession,
 * getSessionFactoryImplementor or getConfiguration. It uses the classes registered with
 * addPersistedClass, the properties gathered by initProperties and, unless switched off,
 * hibernate.cfg.xml. So setConfigDirectory, setUseHibernateDotConfigDotXml and addPersistedClass
 * must be called before that first call. currentSession opens a session with a fresh
 * HibernateInterceptor and stores it for the thread, and commitCurrentSession and closeSession
 * finish it.
 */
package net.jalmetor.hibernate3;

import java.io.InputStream;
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

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.SessionFactoryImplementor;

public class HibernateSession {
    private static final Logger logger = LoggerHelper.getLogger();

    /**
     * One slot per thread; currentSession replaces a closed session left here, but that session
     * still counts for hasActiveSession.
     */
    private static final ThreadLocal<Session> threadLocalSession_ = new ThreadLocal<Session>();
    private static boolean useHibernateDotConfigDotXml_ = true;
    private static SessionFactoryImplementor sessionFactory_;    
    private static Dialect dialect_;
    private static PropertiesX properties_;
    private static Configuration configuration_;
    /**
     * Read only by init, so classes added after the factory is built are not mapped.
     */
    private static List<Class> persistedClasses_ = new ArrayList<Class>();
    private static String jdbcUrl_;
    private static Directory configDirectory_;
    private static Object initSemaphore_ = new Object();
    /**
     * Records where the factory was first built, so a repeated init can log that location
     * alongside its own.
     */
    private static Throwable initializationStackTrace_;

    public static Dialect getDialect() {
        return dialect_;
    }
    
    public static void addPersistedClass(Class c) {
        logger.debug("adding persisted class " + c.getName());
        persistedClasses_.add(c);
    }
    
    static void init() {
        synchronized(initSemaphore_) {
            // Both fields must be set to count as initialized. If buildSessionFactory fails,
            // configuration_ is already set but sessionFactory_ is null, so the next call runs the
            // whole build again.
            if(configuration_ != null && sessionFactory_ != null) {
                logger.debug("original initializationStackTrace_"
                        , initializationStackTrace_
                        );
                logger.warn("hibernate already initialized see previous log"
                        + " message for stack trace of original initialization"
                        , new Throwable()
                        );
                    return;
            }
            logger.debug("initializing hibernate");
            try {
                // Classes are added in registration order, before setProperties and configure.
                configuration_ = new Configuration();
                for(Iterator i=persistedClasses_.iterator(); i.hasNext();) {
                    configuration_.addClass((Class)i.next());
                }
                configuration_.setProperties(getProperties());
                if(useHibernateDotConfigDotXml_) {
                    configuration_.configure();
                }
                sessionFactory_ = (SessionFactoryImplementor)configuration_.buildSessionFactory();
                // The dialect is resolved only from the hibernate.dialect setting in
                // getProperties, not from hibernate.cfg.xml.
                dialect_ = Dialect.getDialect(getProperties()); 
                initializationStackTrace_ = new Throwable();
            }
            catch(MappingException ex) {
                logger.fatal("", ex);
                throw new RuntimeException(ex);
            }
            catch(HibernateException ex) {
                logger.fatal("", ex);
                throw new RuntimeException(ex);
            }
        }
    }
    
    public static Configuration getConfiguration() {
        // Only a null configuration_ triggers init here; a configuration left by a failed build is
        // returned as it is.
        if(configuration_ == null) {
            init();
        }
        return configuration_;
    }
    
    /**
     * Flushes the current session and
     * if the session is not in auto-commit mode
     * commits the session.
     */
    public static synchronized void commitCurrentSession() {
        if(logger.isTraceEnabled()) {
            logger.trace("flushing and committing session started");
        }

        try {
            // synchronized locks the class object, so commits from all threads run one at a time;
            // if the thread has no open session, currentSession opens a new one here.
            Session session = currentSession();
            session.flush();
            // The explicit commit is needed when autocommit is off, as DBCPConnectionProvider sets
            // by default; with autocommit on, flush alone has already written the changes.
            if(! session.connection().getAutoCommit()) {
                session.connection().commit();
            }
        }
        catch (HibernateException ex) {
            logger.error("", ex);
            throw ExceptionPropagator.wrap(ex);
        } 
        catch (SQLException ex) {
            logger.error("", ex);
            throw ExceptionPropagator.wrap(ex);
        }
        if(logger.isTraceEnabled()) {
            logger.trace("flushing and committing session completed");
        }
    }
    
    public static Session currentSession() {
        try {
            if(sessionFactory_ == null) {
                init();
            }
            Session s = threadLocalSession_.get();
            // A closed session is dropped from the slot and replaced, so callers always receive an
            // open session.
            if(s != null && ! s.isOpen()) {
                threadLocalSession_.set(null);
                s = null;
            }
            if(s == null) {
                s = newSession();
                threadLocalSession_.set(s);
            }
            if(logger.isTraceEnabled()) {
                logger.trace("current session returned "+ s);
            }
            return s;
        } 
        catch (HibernateException ex) {
            throw ExceptionPropagator.wrap(ex);
        }
    }
    
    public static void setCurrentSession(Session value) {
        Session s = threadLocalSession_.get();
        // Only an open session blocks replacement; a closed or absent one is overwritten, and null
        // may be passed to clear the slot.
        if(s != null && s.isOpen() ) {
            String msg = "this thread already has a session.  you must"
                + " close it first before setting the current session.";
                logger.error(msg);
            throw new RuntimeException(msg);
        }
        threadLocalSession_.set(value);
    }

    public static List fetchMany(Class clazz, String filter) {
        try {
            // filter is appended verbatim as an HQL where clause over the alias this; e.g. class
            // a.B with filter "this.name = 'x'" gives "select this from a.B as this where
            // this.name = 'x'".
            return currentSession().createQuery(
                    "select this from " + clazz.getName() 
                    + " as this where " + filter
            ).list();
        }
        catch(HibernateException ex) {
            throw ExceptionPropagator.wrap(ex);
        }
    }
    
    public static <T> List<T> fetchAll(Class<T> clazz) {
        try {
            // Same query without a where clause; the raw list is returned as List<T>.
            return currentSession().createQuery(
                    "select this from " + clazz.getName() 
                    + " as this"
            ).list();
        }
        catch(HibernateException ex) {
            throw ExceptionPropagator.wrap(ex);
        }
    }

    public static <T> T fetch(Class<T> clazz, String filter) {
        try {
            List<T> l = currentSession().createQuery(
                    "select this from " + clazz.getName() 
                    + " as this where " + filter
            ).list();
            // Zero matches give null and one match gives that object; two or more throw an
            // exception naming the class and the filter.
            switch(l.size()) {
            case 0:
                return null;
            case 1:
                return l.get(0);
            default:
                throw new RuntimeException("fetch found more" + 
                        " than 1 instance of " + clazz.getName() 
                        + " from query " + filter
                        );
            }
        }
        catch(HibernateException ex) {
            throw ExceptionPropagator.wrap(ex);
        }
    }

    public static void setThreadLocalSession(Session session) {
        // Unlike setCurrentSession, this overwrites whatever session the slot holds, open or not.
        threadLocalSession_.set(session);
    }
    
    public static Session newSession() throws HibernateException {
        if(sessionFactory_ == null) {
            init();
        }
        // A new interceptor per session keeps its flush-tracking sets from being shared between
        // sessions.
        org.hibernate.classic.Session s = sessionFactory_.openSession(new HibernateInterceptor());
        
        if(logger.isDebugEnabled()) {
            logger.debug("new session created " + s);
        }
        return s;
    }
    
    public static boolean hasActiveSession() {
        // A stored session counts as active even if it has since been closed.
        if(threadLocalSession_.get() == null) {
            return false;
        }
        return true;
    }

    public static void closeSession() {
        // Goes through currentSession, so with no open session a new one is opened just to be
        // closed.
        Session session = currentSession();
        // The slot is cleared before close, so the thread is left without a session even if close
        // throws; close errors are logged, not rethrown.
        threadLocalSession_.set(null);
        if(session != null) {
            try {
                session.close();
            } catch(Exception ex) {
                logger.error("error closing session", ex);
            }
            if(logger.isTraceEnabled()) {
                logger.trace("session closed " + session);
            }
        }
    }
    
    public static Properties getProperties() {
        if(properties_ == null) {
            initProperties();
        }
        return properties_;
    }
    
    private static void initProperties() {
        // Properties load once per process, and later calls keep them, including a null jdbcUrl_.
        if(properties_ != null) {
            return;
        }
        properties_ = new PropertiesX();
        InputStream in =  Thread.currentThread()
            .getContextClassLoader()
            .getResourceAsStream("hibernate.properties");
        if(in != null) {
            // The stream is closed after loading; a read error is logged and whatever loaded so
            // far is kept.
            try (in) {
                properties_.load(in);
            }
            catch (Exception ex) {
                logger.error(ex);
            }
        }
        
        if(configDirectory_ != null) {
            // Loaded into the same object after hibernate.properties, so keys from the config
            // directory can add to or replace those values.
            PropertyLoader.loadProperties(configDirectory_, "hibernate", properties_);
        } 
        // Set last, so this cache provider replaces any value from either source.
        properties_.setProperty("hibernate.cache.provider_class", "org.hibernate.cache.HashtableCacheProvider");
        // Cached here; getJdbcUrl calls initProperties when this is null, but that returns early
        // once properties_ exists, so a missing URL stays null.
        jdbcUrl_ = properties_.getProperty("hibernate.connection.url");
    }
    
    public static SessionFactory getSessionFactory() {
        return getSessionFactoryImplementor();
    }
    
    public static SessionFactoryImplementor getSessionFactoryImplementor() {
        if(sessionFactory_ == null) {
            init();
        }
        return sessionFactory_;
    }
    
    public static void setSessionFactory(SessionFactoryImplementor sessionFactory) {
        // Sets the factory without touching configuration_ or dialect_, so getDialect stays null
        // unless init has run; a later getConfiguration with a null configuration_ still runs init
        // and replaces this factory.
        sessionFactory_ = sessionFactory;
    }
    
    public static String getJdbcUser() {
        return getProperties().getProperty("hibernate.connection.username");
    }
    
    public static String getJdbcPassword() {
        return getProperties().getProperty("hibernate.connection.password");
    }
    
    public static String getJdbcUrl() {
        if(jdbcUrl_ == null) {
            initProperties();
        }
        return jdbcUrl_;
    }
    
    public static String getJdbcDriver() {
        return getProperties().getProperty("hibernate.connection.driver_class");
    }
    
    public static void setConfigDirectory(Directory configDirectory) {
        configDirectory_ = configDirectory;
    }
    
    public static <T> T load(Class<T> clazz,  Long id) {
        // The cast picks the Serializable overload; without it the call would resolve to this
        // method and recurse.
        return load(clazz, (Serializable)id);
    }
    
    public static <T> T load(Class<T> clazz, Serializable id) {
        if(id != null) {
            try {
                // Session.get returns null when no row has this id rather than throwing; a null id
                // returns null without opening a session.
                return (T)currentSession().get(clazz, id);
            }
            catch(HibernateException ex) {
                throw ExceptionPropagator.wrap(ex);
            }
        }
        return null;
    }

    public static <T> T load(Class<T> clazz, long id) {
        // Boxes the primitive and goes through the Long overload.
        return load(clazz, new Long(id));
    }
    
    public static void executeSqlUpdate(String sql) {
        Statement stmt = null;
        try {
            // Runs on the session's own connection outside Hibernate's flush, so pending session
            // changes are not written first, and nothing is committed until commitCurrentSession
            // runs.
            stmt = currentSession().connection().createStatement();
            stmt.executeUpdate(sql);
        }
        catch(Exception ex) {
            logger.error("error executing sql update " + sql);
            throw ExceptionPropagator.wrap(ex);
        }
        finally {
            if(stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.error("error closing statement", ex);
                }
            }
        }
    }
    
    /**
     * Chooses whether init() also calls Configuration.configure().
     * This method should be called prior to HibernateSession.init
     */
    public static void setUseHibernateDotConfigDotXml (boolean value)
    {
        // Has no effect once init has built the factory, because later init calls return early.
        HibernateSession.useHibernateDotConfigDotXml_ = value;
    }
}
