/*
 * Builds a DBCP BasicDataSource from Hibernate's configuration properties and serves pooled JDBC
 * connections to Hibernate through the ConnectionProvider contract. configure must run first. It
 * maps hibernate.connection.* settings to DBCP factory keys, copies hibernate.dbcp.* keys with the
 * prefix stripped, creates the pool and opens one connection to prove it works. getConnection and
 * closeConnection borrow from and return to that pool, and close shuts the pool down and drops the
 * reference. Each of these logs pool counts at DEBUG level.
 */
package net.jalmetor.hibernate3;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.hibernate.HibernateException;
import org.hibernate.connection.ConnectionProvider;
import org.hibernate.connection.ConnectionProviderFactory;

/**
 * Provides connections by pooling
 * using the Jakarta Commons DBCP library.
 *
 */
public class DBCPConnectionProvider implements ConnectionProvider {

    private static final Logger logger = LoggerHelper.getLogger();
    /**
     * Keys starting with this prefix are passed to DBCP with the prefix removed, e.g.
     * hibernate.dbcp.maxIdle=5 becomes maxIdle=5.
     */
    static final private String PREFIX =  "hibernate.dbcp.";
    
    /**
     * Set by configure and cleared by close or by a failed configure; logStatistics checks it for
     * null before reading pool counts.
     */
    private BasicDataSource _dataSource;
    
    /**
     * The mere presence of this key turns on prepared statement pooling in configure, and its
     * value becomes DBCP's maxOpenPreparedStatements.
     */
    static final private String DBCP_PS_MAXACTIVE = "hibernate.dbcp.ps.maxActive";
    static final private String AUTOCOMMIT = "hibernate.connection.autocommit";

    public void configure(Properties hbProps) throws HibernateException {
        try {
            logger.debug("Configure DBCPConnectionProvider");
            
            Properties p = new Properties();
            
            // Properties is a Hashtable, so put throws NullPointerException when any of these four
            // settings is absent; the catch block below turns that into a HibernateException.
            String jdbcDriverClass = hbProps.getProperty("hibernate.connection.driver_class");
            String jdbcUrl = hbProps.getProperty("hibernate.connection.url");
            p.put("driverClassName", jdbcDriverClass);
            p.put("url", jdbcUrl);

            String username = hbProps.getProperty("hibernate.connection.username");
            String password = hbProps.getProperty("hibernate.connection.password");
            p.put("username", username);
            p.put("password", password);

            String isolationLevel = hbProps.getProperty("hibernate.connection.isolation");
            if ( isolationLevel!=null && isolationLevel.trim().length()>0 ) {
                p.put("defaultTransactionIsolation", isolationLevel);
            }
            
            // Autocommit defaults to false when it is unset or blank, so committing is left to the
            // caller; e.g. no setting gives defaultAutoCommit=false.
            String autocommit = hbProps.getProperty(AUTOCOMMIT);
            if ( autocommit!=null && autocommit.trim().length()>0 ) {
                p.put("defaultAutoCommit", autocommit);
            }
            else {
                p.put("defaultAutoCommit", String.valueOf(false));
            }
            
            // A non-numeric pool_size throws NumberFormatException, which the catch below reports
            // as a HibernateException. Zero or negative values are skipped, leaving DBCP's default
            // or a hibernate.dbcp.maxActive setting in force.
            String maxActive = hbProps.getProperty("hibernate.connection.pool_size");
            if ( maxActive!=null && maxActive.trim().length()>0 ) {
                if(Integer.parseInt(maxActive) > 0)
                    p.put("maxActive", maxActive);
            }
            
            // Extra driver properties are joined into DBCP's single connectionProperties string,
            // e.g. {a=1, b=2} becomes "a=1;b=2", with the separator only between entries.
            Properties connectionProps = ConnectionProviderFactory.getConnectionProperties(hbProps);
            if ( connectionProps.size() > 0 ) {
                StringBuffer connectionArgs = new StringBuffer();
                Iterator iter = connectionProps.keySet().iterator();
                while ( iter.hasNext() ) {
                    String key = (String) iter.next();
                    String prop = connectionProps.getProperty(key);
                    connectionArgs.append(key).append('=').append(prop);
                    if (iter.hasNext()) connectionArgs.append(';');
                }
                p.put("connectionProperties", connectionArgs.toString());
            }
            
            // Copy any properties to the pool that start with
            //   hibernate.dbcp.
            for ( Iterator iter = hbProps.keySet().iterator() ; iter.hasNext() ; ) {
                String key = String.valueOf(iter.next());
                // This copy runs after the mapped settings above, so a key such as
                // hibernate.dbcp.maxActive overrides the value taken from pool_size.
                // hibernate.dbcp.ps.maxActive is copied as well, as ps.maxActive.
                if ( key.startsWith(PREFIX) ) {
                    p.put(
                        key.substring(PREFIX.length()),
                        hbProps.getProperty(key)
                    );
                }
            }
            
            // Runs after the prefix copy, so these two keys win over any
            // hibernate.dbcp.poolPreparedStatements or hibernate.dbcp.maxOpenPreparedStatements
            // value.
            if ( hbProps.getProperty(DBCP_PS_MAXACTIVE)!=null ) {
                p.put("poolPreparedStatements", String.valueOf(true));
                p.put("maxOpenPreparedStatements", hbProps.getProperty(DBCP_PS_MAXACTIVE));
            }
            
            if ( logger.isDebugEnabled() ) {
                logger.debug("Creating a DBCP BasicDataSource with the following DBCP factory properties:");
                // Mask the password so it does not end up in the log
                Properties logged = new Properties();
                // Only the copy is masked; p keeps the real password for the factory.
                logged.putAll(p);
                if ( logged.getProperty("password")!=null ) {
                    logged.setProperty("password", "****");
                }
                StringWriter sw = new StringWriter();
                logged.list( new PrintWriter(sw, true) );
                logger.debug( sw.toString() );
            }
            
            // Create the data source; this also creates the pool
            // and sets it up to use the specified driver class,
            // connection URL, username, and password.
            _dataSource = (BasicDataSource) BasicDataSourceFactory.createDataSource(p);
            
            // Touch a connection to ensure everything is set up properly.
            _dataSource.getConnection().close();
        
            // Output some initial statistics.
            logStatistics();
        } 
        catch (Exception e) {
            // ClassNotFoundException, SQLException, Exception
            String message = "Could not create a DBCP pool";
            // Any failure, including a bad pool_size or a failing test connection, closes a partly
            // built pool and leaves _dataSource null before rethrowing.
            logger.fatal(message, e);
            if ( _dataSource!=null ) {
                try { _dataSource.close(); } catch (Exception ee) {}
                _dataSource = null;
            }
            throw new HibernateException(message, e);
        }
        logger.debug("Configure DBCPConnectionProvider complete");
              
    }

    public Connection getConnection() throws SQLException {
        try {
            // Requires a successful configure with no close since; otherwise _dataSource is null
            // and this throws NullPointerException.
            return _dataSource.getConnection();
        }
        finally {
            // Logged in finally so the counts appear even when borrowing fails.
            logStatistics();
        }
    }

    public void closeConnection(Connection conn) throws SQLException  {
        try {
            // Closing a DBCP pooled connection returns it to the pool rather than closing the
            // physical connection.
            conn.close();
        }
        finally {
            logStatistics();
        }
    }

    public void close() throws HibernateException {
        logger.debug("Close DBCPConnectionProvider");
        // Logged before closing, because afterwards _dataSource is null and logStatistics prints
        // nothing.
        logStatistics();
        try {
            if ( _dataSource!=null ) {
                _dataSource.close();
                _dataSource = null;
            } else {
                logger.warn("Cannot close DBCP pool (not initialized)");
            }
        } catch (Exception e) {
            throw new HibernateException("Could not close DBCP pool", e);
        }
        logger.debug("Close DBCPConnectionProvider complete");
    }
    
    public boolean supportsAggressiveRelease() {
    	// Returning false tells Hibernate not to release a borrowed connection after each
    	// statement.
    	return false;
    }

    /**
     * Returns null before configure, after close, or after a failed configure.
     */
    public BasicDataSource getDataSource() {
        return _dataSource;
    }
    
    /**
     * Log the pool's statistics at DEBUG level.
     */
    protected void logStatistics() {
        // Skips the pool queries and string building unless DEBUG is enabled.
        if ( _dataSource!=null && logger.isDebugEnabled() ) {
            logger.debug(
                "active: " + _dataSource.getNumActive() + 
                " (max: " + _dataSource.getMaxActive() + ")" +
                "   idle: " + _dataSource.getNumIdle() +
                "(max: " + _dataSource.getMaxIdle() + ")"
            );
        }
    }  
}
