/*
 * Hands out unique Long ids in blocks reserved from a one-row database table. A shared singleton
 * keeps the current block in counter_ and maximum_. When the block is used up, nextSet reads
 * last_max and raises it by increment_ with a conditional UPDATE, retrying until no other writer
 * has changed the row in between. Both next methods are synchronized, so threads in one JVM draw
 * from the same block in turn.
 */
package net.jalmetor.hibernate3;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

import org.hibernate.HibernateException;
import org.hibernate.Session;

/*
 * 1. what if a uid that is available in another node is generated ?
 * 2. Should I store in alternate ids table ?
 *
 */

public class UidGenerator
{
  private final static Logger logger = LoggerHelper.getLogger(UidGenerator.class);

  private static UidGenerator instance_ =  new UidGenerator();
  private String tableName_="unique_id";
  private String columnName_="last_max";
  private String querySql_;
  private String updateSql_;
  private int increment_ = 100;
  private long minimum_;
  /**
   * Null until the first block is fetched, which forces the first call to next to reserve one.
   */
  private Long maximum_;
  private long counter_;
  
  public static UidGenerator getInstance()
  {
    return instance_;
  }
  
  private String getInsertSql()
  {
    // Seeds the table with a single row when it is empty.
    return "INSERT INTO "+tableName_+" ( "+columnName_ + " ) values( 100 )";
  }
  
  private String getQuerySql()
  {
    if(querySql_ == null)
      querySql_ = "select "+columnName_ + " from "+ tableName_;

    return querySql_;
  }

  private String getUpdateSql()
  {
    if(updateSql_ == null)
      updateSql_ = "update "+  tableName_ + " set "+ columnName_ +  " = ? where "+ columnName_ + " = ?";

    return updateSql_;
  }

  public synchronized Long next()
  {
    // Without a caller connection, a new block is fetched on a separate session that is closed
    // afterwards.
    checkMaximum(null);
    return nextImpl();
  }
  
  private Long nextImpl()
  {
    Long nextUid = new Long(counter_);
    counter_++;
    return nextUid;
  }
  
  private void checkMaximum(Connection conn)
  {
    // Example: lastMax 100 gives counter_ 101 and maximum_ 200, so ids 101 to 199 are returned,
    // and a new block is fetched when counter_ reaches 200.
    if(maximum_ == null || counter_ == maximum_.longValue())
    {
      if(conn == null)
        nextSet();
      else
        nextSet(conn);
    }    
  }
  
  public synchronized  Long next(Connection conn)
  {
    checkMaximum(conn);
    return nextImpl();
  }

  private void nextSet()
  {
    Session sess = null;

    try
    {
      sess = HibernateSession.newSession();
      nextSet(sess.connection());
    }
    catch (HibernateException e)
    {
      throw ExceptionPropagator.wrap(e);
    }
    finally
    {
      if(sess != null)
      {
        try
        {
          sess.close();
        }
        catch (HibernateException e)
        {
          throw ExceptionPropagator.wrap(e);
        }
      }
    }
  }
 
  private void nextSet(Connection conn)
  {
    long lastMax = 0;
    long tryLastMax = 0;
    int rows = 0;

    try
    {
      do
      {
        // Find last_max
        PreparedStatement queryStmt = conn.prepareStatement(getQuerySql());
        try
        {
          ResultSet rs = queryStmt.executeQuery();
  
          if(!rs.next()) // table is empty; init
          {
            PreparedStatement insertStmt = conn.prepareStatement(getInsertSql());
            try
            {
              insertStmt.executeUpdate();
            }
            finally
            {
              insertStmt.close();
            }
            // continue jumps to the while test; rows is still 0, so the query runs again and reads
            // the seeded row.
            continue;
          }
          
          lastMax = rs.getLong(1); //get previous last max
          rs.close();
        }
        catch (SQLException e)
        {
          logger.error("could not read a hi value", e);
          throw ExceptionPropagator.wrap(e);
        }
        finally
        {
          queryStmt.close();
        }
        
        PreparedStatement updateStmt = conn.prepareStatement(getUpdateSql());
        try
        {
          tryLastMax = lastMax + increment_;
          updateStmt.setLong(1, tryLastMax);
          updateStmt.setLong(2, lastMax);
          // rows is 0 when the row changed since it was read, which repeats the read and update.
          rows = updateStmt.executeUpdate();
        }
        catch (SQLException e)
        {
          logger.error("could not update hi value in: " + tableName_, e);
          throw ExceptionPropagator.wrap(e);
        }
        finally
        {
          updateStmt.close();
        }
      }
      while (rows == 0); // repeat if collision occured (loop will not repeat for single-threaded applications)
  
      // A commit is needed only when the connection is not in auto-commit mode, so the reservation
      // becomes visible to other writers.
      if (conn.getAutoCommit())
        ;// do nothing
      else
        conn.commit();
      
      maximum_ = new Long(tryLastMax);
      minimum_ = lastMax + 1;
      counter_ = minimum_;
      logger.trace("next set retrieved "+" minimum_="+minimum_+"  maximum="+maximum_);
    }
    catch (SQLException e)
    {
      throw ExceptionPropagator.wrap(e);
    }
  }

}
