/*
 * Reads and writes DateX values through a JDBC TIMESTAMP column. A value that cannot be read as a
 * timestamp becomes null, and a warning is logged instead of the read failing. On write, the
 * DateX's millisecond time is passed as a Timestamp. Equality compares millisecond instants only.
 */
package net.jalmetor.hibernate3.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.util.DateX;

import org.hibernate.HibernateException;
import org.hibernate.type.ImmutableType;

public class DateXType extends ImmutableType {

    private static final Logger logger =  LoggerHelper.getLogger();

    public Object get(ResultSet rs, String name) throws HibernateException, SQLException {
        // Only an SQLException from getTimestamp is caught here. If findColumn or the metadata
        // calls in the handler throw, that exception propagates to the caller.
        try {
            Timestamp value = rs.getTimestamp(name);
            if (value == null) {
                return null;
            } else {
                return new DateX(value);
            }
        } catch (SQLException e) {
            int col = rs.findColumn(name);
            String table = rs.getMetaData().getTableName(col);
            String column = rs.getMetaData().getColumnLabel(col);
            String value = "";
            // Reading the raw text is best effort. Any failure leaves value at its initial
            // assignment, so the warning is still logged.
            try {
                value = rs.getString(name);
            } catch (Exception ex) {
            }
            logger.warn(new Object[] {"error translating TIMESTAMP to DateX returning null.  Table and column {}.{}='{}'", table, column, value, e });
            return null;
        }
    }

    public void set(PreparedStatement statement, Object value, int index) throws HibernateException, SQLException {
        // The value must be a non-null DateX. A null or another type fails on the cast or on
        // getTimeInMillis.
        DateX dateXValue = (DateX) value;
        statement.setTimestamp(index, new Timestamp(dateXValue.getTimeInMillis()));
    }

    public int sqlType() {
        return java.sql.Types.TIMESTAMP;
    }

    public Class getReturnedClass() {
        return DateX.class;
    }

    public boolean equals(Object x, Object y) throws HibernateException {
        if (x == y) {
            return true;
        } else if ((x == null) || (y == null)) {
            return false;
        }
        DateX dateX = (DateX) x;
        DateX dateY = (DateX) y;
        // Two DateX values at the same instant count as equal even if they differ in other state.
        return dateX.getTimeInMillis() == dateY.getTimeInMillis();
    }

    public String getName() {
        return "DateX";
    }

    public Object fromStringValue(String value) throws HibernateException {
        return new DateX(value);
    }

    public String toString(Object value) throws HibernateException {
        return value.toString();
    }
}
