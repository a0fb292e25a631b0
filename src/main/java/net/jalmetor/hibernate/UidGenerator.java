package net.jalmetor.hibernate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

/**
 * Generates unique identifiers in blocks reserved from a hi value table.
 */
public class UidGenerator
{
    private static final Logger logger = LoggerHelper.getLogger(UidGenerator.class);

    /**
     * One shared instance. next() is synchronized on it, so blocks are handed out one caller at a
     * time.
     */
    private static UidGenerator instance_ = new UidGenerator();

    private String tableName_ = "unique_id";

    private String columnName_ = "last_max";

    /**
     * cached select statement to read the last value from
     * the table
     */
    private String querySql_;

    /**
     * cached update statement to update the last read-value
     * with an incremented value
     */
    private String updateSql_;

    /**
     * The maximum number of hi values to keep in the pool
     * of available id's at a certain point in time. The
     * higher this value the less database roundtrips
     * are done and the faster the generator is.
     * The downside of a high value is that if more than 1
     * VM does Id generation there would be no continuous
     * series of values.
     */
    private int increment_ = 100;

    private long minimum_;

    private Long maximum_;

    /**
     * Next uid to return. A new block is reserved when it reaches maximum_, or when maximum_ is
     * null on the first call.
     */
    private long counter_;

    public static UidGenerator getInstance()
    {
        return instance_;
    }

    /**
     * Returns the insert statement beeing used, with the
     * tablename replaced
     * @return string with the insert statement beeing used
     */
    private String getInsertSql() {
        // Seeds the table with 100 when it has no row.
        final StringBuffer sqlInsert = new StringBuffer();
        return sqlInsert.append("INSERT INTO ")
        .append(tableName_)
        .append(" ( ") // normally hibernate tables does not support default values, so it must be set to some value.
        .append(columnName_)
        .append(" ) values( 100 )")
        .toString();
    }

    /**
     * Returns the select statement beeing used, withe the
     * tablename replaced
     * @return string with the select statement beeing used
     */
    private String getQuerySql() {
        if (querySql_ == null) {
            final StringBuffer buf = new StringBuffer();
            querySql_ = buf
            .append("select ")
            .append(columnName_)
            .append(" from ")
            .append(tableName_)
            .toString();
        }
        return querySql_;
    }

    /**
     * Returns the update statement beeing used, withe the
     * tablename replaced
     * @return string with the update statement beeing used
     */
    private String getUpdateSql() {
        if (updateSql_ == null) {
            final StringBuffer buf = new StringBuffer();
            updateSql_ = buf
            .append("update ")
            .append(tableName_)
            .append(" set ")
            .append(columnName_)
            .append(" = ? where ")
            .append(columnName_)
            .append(" = ?").toString();
        }
        return updateSql_;
    }

    public synchronized Long next()
    {
        checkMaximum(null);

        return nextImpl();
    }

    private Long nextImpl()
    {
        final Long uid = new Long( counter_ );

        ++ counter_;

        return uid;
    }

    private void checkMaximum( final Connection connection )
    {
        if (maximum_ == null || counter_ == maximum_.longValue())
        {
            if( connection == null )
                nextSet();
            else
                nextSet( connection );
        }
    }

    /**
     * Uses the caller's connection. If auto-commit is off, the commit in nextSet() also commits
     * any other work pending on it.
     */
    public synchronized Long next( final Connection connection )
    {
        checkMaximum( connection );

        return nextImpl();
    }

    /**
     * Works on its own session, so the reservation commits independently of the thread's current
     * session and its transaction.
     */
    private void nextSet()
    {
        Session session = null;
        try
        {
            session = HibernateSession.newSession();

            // do nextSet() call with session supplied
            nextSet( session.connection() );
        }
        catch (HibernateException e)
        {
            throw ExceptionPropagator.wrap(e);
        }
        finally
        {
            if(session!=null)
            {
                try
                {
                    session.close();
                }
                catch (HibernateException e)
                {
                    throw ExceptionPropagator.wrap(e);
                }
            }
        }

    }

    private void nextSet( final Connection connection )
    {
        long hi = 0;
        long next = 0;

        int rows = 0;

        // Optimistic reservation. The update only matches while the column still holds the value
        // just read, so another process that moved it makes rows 0 and the loop reads again.
        do
        {
            try
            {
                final PreparedStatement qps = connection.prepareStatement( getQuerySql() );
                try
                {
                    ResultSet rs = qps.executeQuery();

                    if( !rs.next() )
                    {
                        // if we did not find a value we have to insert one to this table
                        final PreparedStatement ips = connection.prepareStatement( getInsertSql() );
                        try
                        {
                            ips.executeUpdate();
                        }
                        finally
                        {
                            ips.close();
                        }
                        // continue jumps to the while test; rows is still 0, so the select runs
                        // again and finds the seeded row.
                        continue;
                    }
                    hi = rs.getLong( 1 );

                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.error( "could not read a hi value", e );
                    throw ExceptionPropagator.wrap(e);
                }
                finally
                {
                    qps.close();
                }

                final PreparedStatement ps = connection.prepareStatement( getUpdateSql() );
                try
                {
                    next = hi + increment_ ;

                    ps.setLong( 1, next );
                    ps.setLong( 2, hi );
                    rows = ps.executeUpdate();
                }
                catch (SQLException e)
                {
                    logger.error( "could not update hi value in: " + tableName_, e );
                    throw ExceptionPropagator.wrap(e);
                }
                finally
                {
                    ps.close();
                }
            }
            catch (SQLException e)
            {
                throw ExceptionPropagator.wrap(e);
            }
        }
        while ( rows == 0 );

        try
        {
            if( !connection.getAutoCommit() )
            {
                // Commits the reservation before any uid from it is handed out.
                connection.commit();
            }
        }
        catch (SQLException e)
        {
            throw ExceptionPropagator.wrap(e);
        }

        // Set only after a successful commit. On failure the old state is kept and the next call
        // tries again. Example: hi 100 gives next 200, and uids 101 to 199 are issued before a new
        // block is reserved at 200.
        maximum_ = new Long( next );

        minimum_ = hi + 1;

        counter_ = minimum_;

        logger.trace( "next set retrieved " +
                " minimum_=" + minimum_ +
                "  maximum=" + maximum_ );
    }

}
