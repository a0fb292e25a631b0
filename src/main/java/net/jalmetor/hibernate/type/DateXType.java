/*
 * Maps DateX values to a SQL TIMESTAMP column as an immutable type. Reading wraps the column's
 * Timestamp in a DateX, writing rebuilds a Timestamp from the DateX's millisecond time, and
 * equality compares those millisecond values. A read that fails with an SQLException is logged
 * with the table, the column and the raw text, and yields null instead of propagating.
 */
package net.jalmetor.hibernate.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.util.DateX;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.type.ImmutableType;

public class DateXType extends ImmutableType {

	private static final Logger logger = LoggerHelper.getLogger();
	
	public Object get(ResultSet resultSet, String name)	throws HibernateException, SQLException {
		try {
			java.sql.Timestamp timestamp = resultSet.getTimestamp(name);
			if (timestamp==null) {
				return null;
			}
			return new DateX(timestamp);
		} catch (SQLException e) {
			// log the offending column and its raw value, then fall back to null
			int iCol = resultSet.findColumn(name);
			String tableName = resultSet.getMetaData().getTableName(iCol);			
			String colName = resultSet.getMetaData().getColumnLabel(iCol);
			// Stays empty when the raw text cannot be read either, so the warning is still logged.
			String val ="";
			try {
				val = resultSet.getString(name);				
			} catch (Exception e1) {}
			logger.warn("error translating TIMESTAMP to DateX returning null.  Table and column {}.{}='{}'",tableName,colName,val,e);
			return null;
		}
		  
		  
	}


	/**
	 * Expects a DateX, which is cast and sent as a Timestamp carrying the same millisecond time.
	 */
	public void set(PreparedStatement statement, Object object, int index) throws HibernateException, SQLException {
		DateX date = (DateX) object;
		
		statement.setTimestamp(index, new java.sql.Timestamp(date.getTimeInMillis()));
	}

	public int sqlType() {
		return java.sql.Types.TIMESTAMP;
	}

	public Class getReturnedClass() {
		return DateX.class;
	}

	/**
	 * The same reference, including two nulls, is equal; otherwise both must be DateX, and they
	 * are equal when their millisecond times match, so two distinct instances for the same instant
	 * compare equal.
	 */
	public boolean equals(Object obj1, Object obj2) throws HibernateException {
		if (obj1 == obj2) {
			return true;
		}
		if (obj1 == null || obj2 == null) {
			return false;
		}
		DateX date1 = (DateX) obj1;
		DateX date2 = (DateX) obj2;

		return (date1.getTimeInMillis() == date2.getTimeInMillis());
	}

	public String getName() {
		return "DateX";
	}

	/**
	 * Builds the value from text with DateX's String constructor.
	 */
	public Object fromStringValue(String xml) throws HibernateException {
		return new DateX(xml);
	}

	public String toString(Object value) throws HibernateException {
		return value.toString();
	}

}
